/*
 * Sets a TextView's typeface from a font resource looked up by name in the app package, and logs
 * instead of throwing when the lookup or load fails.
 */
package com.velrotor.reader.base.view.fonts

import android.content.Context
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.utils.Logging

class LocalFonts {
    fun applyLocalFont(context: Context, localFontName: String, title: TextView) {
        try {
            // The id is resolved by name with type "font" in the context's package; if resolving
            // or loading throws, the assignment never happens and the previous typeface stays.
            title.typeface = ResourcesCompat.getFont(context, ContextHolder.getInstance().getAppResources().getIdentifier(localFontName, "font", context.packageName))
        } catch (e: Exception) {
            Logging.error(this, "Parsing local font error in LocalFonts class: ${e.message}")
        }
    }
}
