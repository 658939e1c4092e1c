/*
 * Colours a preference row's title, summary and optional checkbox with app colour resources, all
 * from the constructor. Each step looks up its view and colour in its own try block and only
 * prints a failure, so a row without a checkbox, or a title that is not a TextView, just skips
 * that step.
 */
package preferencestyle

import android.content.res.ColorStateList
import android.widget.CheckBox
import android.widget.TextView

import androidx.core.widget.CompoundButtonCompat
import androidx.preference.PreferenceViewHolder

import com.velrotor.reader.base.ContextHolder

import dk.velrotor.news_modules.NewsModulesIdRes

class PreferenceStyler @JvmOverloads constructor(holder: PreferenceViewHolder, checkBox: Boolean = false) {
    init {
        if (checkBox) tintCheckBox(holder);
        setTitleColor(holder)
        setSummaryColor(holder)
    }

    private fun setSummaryColor(holder: PreferenceViewHolder) {
        try {
            // A missing view or one that is not a TextView makes this cast throw, and the catch
            // below absorbs the exception.
            val summary = holder.findViewById(android.R.id.summary) as TextView
            summary.setTextColor(ContextHolder.getInstance().appResources.getColor(NewsModulesIdRes.firstColorResId))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setTitleColor(holder: PreferenceViewHolder) {
        try {
            val title = holder.findViewById(android.R.id.title) as TextView
            title.setTextColor(ContextHolder.getInstance().appResources.getColor(NewsModulesIdRes.thirdColorResId))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun tintCheckBox(holder: PreferenceViewHolder) {
        try {
            val checkbox = holder.findViewById(android.R.id.checkbox) as CheckBox
            // ColorStateList uses the first matching state set, and the empty set matches any
            // state. Both entries map to the second colour, so the box keeps one tint whether it
            // is checked or not.
            val states = arrayOf(
                intArrayOf(android.R.attr.state_checked),
                intArrayOf(),
            )

            val colors = intArrayOf(
                ContextHolder.getInstance().appResources.getColor(NewsModulesIdRes.secondColorResId),
                ContextHolder.getInstance().appResources.getColor(NewsModulesIdRes.secondColorResId),
            )
            // The tint list is applied through CompoundButtonCompat.
            CompoundButtonCompat.setButtonTintList(checkbox, ColorStateList(states, colors))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
