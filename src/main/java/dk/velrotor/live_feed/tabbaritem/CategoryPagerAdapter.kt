/*
 * Splits a list of feed items into pager tabs and supplies one content fragment per tab.
 * updateItems is the entry point: it records each distinct category, then either groups the items
 * by category or puts them all in one tab with an empty title. Grouping happens when the app
 * resource flag is on and more than one category is known. getCount, getPageTitle and getItem all
 * read the titles and groupedItems lists, which stay index-aligned.
 */
package dk.velrotor.live_feed.tabbaritem

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.FullRSS
import dk.velrotor.live_feed.LiveFeedFeature

/**
 * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page's fragment reaches the resumed
 * state.
 */
internal class CategoryPagerAdapter(fragmentManager: FragmentManager)
  : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
  private val items = ArrayList<FullRSS>()
  /**
   * Distinct categories in first-seen order; updateItems adds to this list but never clears it, so
   * it keeps categories from earlier calls as well.
   */
  private val categories = ArrayList<String>()

  /**
   * titles[i] is the tab label for groupedItems[i]; the pager's count and positions come from
   * these two lists.
   */
  private val titles = ArrayList<String>()
  private val groupedItems = ArrayList<List<FullRSS>>()

  /**
   * Scans all items once per category and keeps categories that have at least one item. For
   * example, items in categories A, B, A give tab A with two items, then tab B with one.
   */
  private fun groupByCategory(
    items: List<FullRSS>,
    categories: List<String>
  ) {
    for (category in categories) {
      val categoryItems = ArrayList<FullRSS>()
      for (feedItem in items) {
        if (category == feedItem.category) {
          categoryItems.add(feedItem)
        }
      }
      if (categoryItems.isNotEmpty()) {
        titles.add(category)
        groupedItems.add(categoryItems)
      }
    }
  }

  /**
   * A single known category, or the flag being off, leads to one ungrouped tab.
   */
  private fun shouldGroup(): Boolean {
    val groupFeature = ContextHolder.getInstance().appResources.getBoolean(LiveFeedFeature.groupLiveFeedByCategory)
    val hasCategories = categories.size > 1
    return groupFeature && hasCategories
  }

  fun updateItems(newliveNewsList: List<FullRSS>) {
    this.items.clear()
    this.items.addAll(newliveNewsList)
    titles.clear()
    groupedItems.clear()
    if (this.items.size > 0) {
      for (fullRSS in this.items) {
        if (!categories.contains(fullRSS.category)) {
          categories.add(fullRSS.category)
        }
      }
    }
    if (shouldGroup()) {
      groupByCategory(this.items, categories)
    } else {
      titles.add("")
      groupedItems.add(this.items)
    }
    // Titles and groups are replaced, so each call shows the tabs of the new items alone.
    notifyDataSetChanged()
  }

  override fun getCount(): Int {
    return groupedItems.size
  }

  override fun getPageTitle(position: Int): CharSequence {
    return titles[position]
  }

  override fun getItem(position: Int): Fragment {

    // The cast holds because both branches of updateItems store ArrayList instances.
    return LiveFeedContentFragment.newInstance(
      groupedItems[position] as ArrayList<FullRSS>)
  }
}
