/*
 * Pages through a fixed list of feed items, with one detail fragment per item and each tab titled
 * by its item's category.
 */
package dk.velrotor.live_feed.tabbaritem

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.velrotor.reader.base.model.FullRSS

class RssPagerAdapter(
  fm: FragmentManager,
  private val rssList: List<FullRSS>
) : FragmentStatePagerAdapter(fm) {
  override fun getCount(): Int {
    return rssList.size
  }

  override fun getPageTitle(position: Int): CharSequence {
    return rssList[position].category
  }

  override fun getItem(position: Int): Fragment {
    return LiveFeedDetailFragment.newInstance(rssList[position])
  }
}
