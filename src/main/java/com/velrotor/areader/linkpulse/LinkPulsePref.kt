/*
 * Holds the LinkPulse session timestamp in a dedicated "link_pulse_prefs" preferences file; the
 * constructor is private, so instances come from create, which uses the ContextHolder's context.
 */
package com.velrotor.areader.linkpulse

import android.content.Context
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.preferences.Preferences

class LinkPulsePref private constructor(
    context: Context
    ) : Preferences(context, "link_pulse_prefs") {

    var sessionTimeStamp: String? by prefsDelegate("session_time_stamp", null)

    companion object {
        fun create(): LinkPulsePref {
            return LinkPulsePref(ContextHolder.get().context)
        }
    }
}
