/*
 * Hosts the live feed screen: a toolbar, a progress bar, tabs and a ViewPager whose pages come
 * from a CategoryPagerAdapter. The feed URL comes in through the arguments bundle set by
 * newInstance and is read back in onCreateView. onCreateView then collects the view model's item
 * flow on the IO dispatcher and switches to the main thread for every view change. A non-empty
 * list hides the progress bar and fills the pager, and tabs appear only when the pager has more
 * than one page.
 */
package dk.velrotor.live_feed.tabbaritem

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import dk.velrotor.live_feed.LiveFeedIds
import dk.velrotor.live_feed.LiveFeedLayouts
import dk.velrotor.live_feed.LiveFeedStrings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collect

class LiveFeedFragment : BaseTabFragment() {
    private var adapter: CategoryPagerAdapter? = null
    private lateinit var liveFeedViewModel: LiveFeedViewModel
    private lateinit var viewPager: ViewPager

    companion object {
        /**
         * Stores the URL under the same key that onCreateView reads; a fragment created without it
         * never loads items.
         */
        fun newInstance(url: String): LiveFeedFragment {
            val fragment = LiveFeedFragment()
            fragment.arguments = bundleOf("com.velrotor.reader.url.livefeed" to url)
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(LiveFeedLayouts.liveFeedFragment, container, false)
        val mProgressBar: ProgressBar = view.findViewById(LiveFeedIds.liveFeedProgressBar)
        val mTabLayout: TabLayout = view.findViewById(LiveFeedIds.liveFeedTabLayout)
        val toolbar: MaterialToolbar = view.findViewById(LiveFeedIds.liveFeedToolbar)
        viewPager = view.findViewById(LiveFeedIds.liveFeedViewPager)
        // Built on the activity's fragment manager; if the fragment has no activity, the adapter
        // stays null and no pages are filled.
        adapter = activity?.supportFragmentManager?.let { CategoryPagerAdapter(it) }

        val url = arguments?.getString("com.velrotor.reader.url.livefeed")

        // Stays visible until a non-empty list arrives, so a null URL or an empty list leaves it
        // showing.
        mProgressBar.visibility = View.VISIBLE

        viewPager.adapter = adapter

        toolbar.title = resources.getString(LiveFeedStrings.liveFeedTitle)

        liveFeedViewModel = ViewModelProvider(this).get(LiveFeedViewModel::class.java)

        // Collection runs on IO because the flow parses the feed there, and each UI update
        // switches to Main; the job belongs to the fragment's lifecycleScope rather than to its
        // view lifecycle.
        lifecycleScope.launch(Dispatchers.IO) {
            if (url != null) {
                liveFeedViewModel.getRssItems(url).collect { list ->
                    if (list.size > 0) {
                        withContext(Dispatchers.Main) {
                            mProgressBar.visibility = View.GONE
                            adapter?.let { pagerAdapter ->
                                pagerAdapter.updateItems(list)
                                // Tabs are only shown when there is more than one page
                                if (pagerAdapter.count > 1) {
                                    mTabLayout.visibility = View.VISIBLE
                                    mTabLayout.setupWithViewPager(viewPager)
                                } else {
                                    toolbar.invalidate()
                                    mTabLayout.visibility = View.GONE
                                }
                            }
                        }
                    } else {
                        // An empty list hides the tabs but leaves any pages already in the pager
                        // in place.
                        withContext(Dispatchers.Main) {
                            toolbar.invalidate()
                            mTabLayout.visibility = View.GONE
                        }
                    }
                }
            }
        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
