/*
 * A PreferenceCategory heading that PreferenceStyler works on after each bind.
 */
package dk.velrotor.news_modules.ui.settings.stylePreference

import android.content.Context
import android.util.AttributeSet
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceViewHolder
import preferencestyle.PreferenceStyler

/**
 * A settings section heading in the app's colours.
 */
class CustomPreferenceCategory(context: Context, attrs: AttributeSet?) : PreferenceCategory(context, attrs) {

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        // The default binding runs first, so anything the styler sets comes after it and is not
        // overwritten by it.
        super.onBindViewHolder(holder)
        PreferenceStyler(holder)
    }
}
