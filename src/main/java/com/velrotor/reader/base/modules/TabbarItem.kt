package com.velrotor.reader.base.modules

import android.content.Intent
import androidx.fragment.app.Fragment
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration

/**
 * What a tab opens: a fragment in the main screen, an activity of its own, or an intent handled
 * elsewhere. The class name is the tag of the tab's fragment.
 */
sealed class TabbarItem {

    abstract class ModuleContainer : TabbarItem() {
        abstract fun createFragment(tabbarItemConfiguration: TabbarItemConfiguration, deeplinkMap: Map<String, String>): Fragment
    }

    abstract class FullScreen : TabbarItem() {
        abstract fun getActivityClass(tabbarItemConfiguration: TabbarItemConfiguration): Class<*>
    }

    abstract class External : TabbarItem() {
        abstract fun buildShareIntent(tabbarItemConfiguration: TabbarItemConfiguration): Intent
    }

    /**
     * This is the runtime subclass's full name, not TabbarItem's, so every instance of one
     * subclass shares a fragment tag.
     */
    override fun toString(): String = javaClass.name
}
