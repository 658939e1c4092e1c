/*
 * Feeds a ViewPager2 with one page per configured page. Each page is a ModuleListFragment built
 * from that page's modules, and every page gets the same region and tab configurations.
 * FragmentStateAdapter creates and restores the fragments through the given manager and lifecycle.
 */
package dk.velrotor.news_modules

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.velrotor.reader.base.model.json.configuration.PagesItemConfiguration
import com.velrotor.reader.base.model.json.configuration.RegionItemConfiguration
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration

class PagesAdapter(fragmentManager: FragmentManager,

                   lifecycle: Lifecycle,
                   private val pages: List<PagesItemConfiguration>,
                   private val regionItemConfiguration: RegionItemConfiguration?,
                   private val tabbarItemConfiguration: TabbarItemConfiguration)
    : FragmentStateAdapter(fragmentManager, lifecycle) {


    /**
     * The pager asks for each position from 0 until pages.size as needed.
     */
    public override fun createFragment(position: Int): Fragment {
        return ModuleListFragment.create(pages[position].modules,regionItemConfiguration,tabbarItemConfiguration)
    }

    public override fun getItemCount(): Int {
        return pages.size
    }


}
