/*
 * Applies optional font, text size and color overrides to a TextView, skipping each override that
 * is null, and for font and color also skipping empty strings.
 */
package com.velrotor.reader.base.view.helpers

import android.content.Context
import android.graphics.Color
import android.widget.TextView

import com.velrotor.reader.base.view.fonts.LocalFonts

class ImposeModuleSettingsHelper {
    fun applyModuleSettings(context: Context, textView: TextView, textSize: Int?, textFont: String?, textColor: String?) {
        textFont?.takeIf { it.isNotEmpty() }?.let {
            LocalFonts().applyLocalFont(context, it, textView)
        }
        textSize?.let {
            // TextView.setTextSize(float) reads the value as scaled pixels, so 16 becomes 16sp.
            textView.textSize = it.toFloat()
        }
        textColor?.takeIf { it.isNotEmpty() }?.let {
            // Color.parseColor accepts forms like "#RRGGBB" and throws on anything else; nothing
            // here catches it.
            textView.setTextColor(Color.parseColor(it))
        }
    }
}
