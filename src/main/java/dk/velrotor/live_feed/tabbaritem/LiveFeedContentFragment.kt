/*
 * Shows a list of feed items in a RecyclerView and hands item clicks to LiveFeedHelper.
 * newInstance puts the items into the arguments bundle, and onCreateView reads them back into
 * items and submits them to the adapter. onItemClick narrows items to those sharing the clicked
 * item's category. Depending on a feature flag, it then either validates the item in a coroutine
 * or handles the click directly. authenticateManager is lateinit and must be assigned before a
 * click arrives, because each helper is built from it.
 */
package dk.velrotor.live_feed.tabbaritem

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.navigator.Navigator
import dk.velrotor.live_feed.LiveFeedFeature
import dk.velrotor.live_feed.LiveFeedHelper
import dk.velrotor.live_feed.LiveFeedIds
import dk.velrotor.live_feed.LiveFeedLayouts
import kotlinx.coroutines.launch

class LiveFeedContentFragment : BaseTabFragment(), LiveFeedAdapter.ItemClickListener {
    private var items: List<FullRSS> = emptyList()
    /**
     * Reused across clicks: it is cleared and refilled on every onItemClick and then passed to the
     * helper as the feed list.
     */
    private val matchingItems = mutableListOf<FullRSS>()
    private lateinit var liveFeedHelper: LiveFeedHelper

    lateinit var navigator: Navigator

    lateinit var authenticateManager: AuthenticateManager

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(LiveFeedLayouts.liveFeedContent, container, false)
        val recyclerView: RecyclerView? = view.findViewById(LiveFeedIds.recyclerView)
        // Arguments are required, so a fragment not created through newInstance throws here.
        val bundle = arguments!!

        items = bundle.getSerializable("items") as List<FullRSS>
        val liveFeedAdapter = LiveFeedAdapter(this@LiveFeedContentFragment)
        recyclerView?.apply {
            adapter = liveFeedAdapter

            // Two-column staggered grid when enabled, otherwise a plain list
            if (getAppResources().useGridLayout()) {
                layoutManager = StaggeredGridLayoutManager(
                    2,
                    StaggeredGridLayoutManager.VERTICAL
                )
            } else {
                layoutManager = LinearLayoutManager(this@LiveFeedContentFragment.context)
            }

        }

        liveFeedAdapter.submitList(items)

        return view
    }

    /**
     * For example, with items in categories A, B, A and a click on an A item, matchingItems ends
     * up holding the two A items in their original order.
     */
    override fun onItemClick(position: Int, item: FullRSS) {
        matchingItems.clear()
        if (items.isNotEmpty()) {
            for (feedItem in items) {
                if (feedItem.getCategory() == item.getCategory()) {
                    matchingItems.add(feedItem)
                }
            }
        }
        // A new helper is built on each click with no interaction listener.
        liveFeedHelper = LiveFeedHelper(interaction = null, authenticateManager = authenticateManager)
        // The flag is read from app resources on each click. Its value at that moment picks the
        // suspending validation path or the direct handler, which receives validated = false.
        if (ContextHolder.getInstance().getAppResources().getBoolean(LiveFeedFeature.itemValidationEnabled)) {
            // Runs in the fragment's lifecycleScope, so the validation is cancelled once that
            // lifecycle is destroyed.
            lifecycleScope.launch {
                liveFeedHelper.validateLiveFeedItem(
                    item = item,
                    position = position,
                    openItemsExternally = false,
                    trackingSource = "RSS Menu",
                    liveFeedItems = matchingItems
                )
            }
        } else {
            liveFeedHelper.handleItemClick(
                item = item,
                position = position,
                openItemsExternally = false,
                validated = false,
                trackingSource = "RSS Menu",
                liveFeedItems = matchingItems
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object FragmentFactory {
        /**
         * Takes an ArrayList so the items can be stored in the bundle under the "items" key that
         * onCreateView reads.
         */
        fun newInstance(
            rssItems: ArrayList<FullRSS>
        ) = LiveFeedContentFragment().apply {
            val bundle = Bundle().apply {
                putParcelableArrayList("items", rssItems)
            }
            this.arguments = bundle
        }
    }
}
