package dk.velrotor.news_modules.ui.settings.stylePreference

import android.content.Context
import android.util.AttributeSet
import androidx.preference.CheckBoxPreference
import androidx.preference.PreferenceViewHolder
import preferencestyle.PreferenceStyler

/**
 * A settings switch in the app's colours, its box tinted too.
 */
class CustomCheckBoxPreference(context: Context, attrs: AttributeSet?) : CheckBoxPreference(context, attrs) {

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // Runs after super so the default binding can't overwrite it; the other styled rows pass
        // no flag.
        PreferenceStyler(holder, true)
    }
}
