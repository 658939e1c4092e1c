/*
 * A plain Preference row that PreferenceStyler works on after each bind.
 */
package dk.velrotor.news_modules.ui.settings.stylePreference

import android.content.Context
import android.util.AttributeSet
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import preferencestyle.PreferenceStyler

/**
 * A settings row in the app's colours.
 */
class CustomPreference(context: Context, attrs: AttributeSet?) : Preference(context, attrs) {

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        // The default binding runs first so the styler sees the bound title and summary views.
        super.onBindViewHolder(holder)
        PreferenceStyler(holder)
    }
}
