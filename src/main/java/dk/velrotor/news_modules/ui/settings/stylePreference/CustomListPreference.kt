/*
 * A ListPreference whose row is passed to PreferenceStyler after the default binding. Unlike the
 * checkbox variant, it passes no flag.
 */
package dk.velrotor.news_modules.ui.settings.stylePreference

import android.content.Context
import android.util.AttributeSet
import androidx.preference.ListPreference
import androidx.preference.PreferenceViewHolder
import preferencestyle.PreferenceStyler

/**
 * A settings choice list in the app's colours.
 */
class CustomListPreference(context: Context, attrs: AttributeSet?) : ListPreference(context, attrs) {

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        // The default binding runs first, so the styler works on views already filled in.
        super.onBindViewHolder(holder)
        PreferenceStyler(holder)
    }
}
