package app.tabbar

import androidx.fragment.app.Fragment
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.modules.TabbarItem
import dk.velrotor.bookmarks.BookmarksFragment

/**
 * Shows the bookmarks screen built from the configured modules; deep links are ignored.
 */
class BookmarksTabbarItem : TabbarItem.ModuleContainer() {
    override fun createFragment(
        item: TabbarItemConfiguration,
        deeplinkMap: Map<String, String>
    ): Fragment {
        return BookmarksFragment.newInstance(
            item.modules,
            item
        )
    }
}
