/*
 * Shows a swipeable pager of RSS items passed in the launching intent, opening at the clicked
 * position, with toolbar buttons that change a stored text zoom and share the current item. Each
 * newly selected page gets a fresh LiveFeedHelper that either validates or handles the item,
 * depending on shouldValidate. The onPositionSelected callback tracks an item and records
 * lastPageIndex. Items are also tracked in onStart and on screen-on broadcasts, from a receiver
 * that is registered in onCreate and unregistered in onDestroy. Zoom lives under "zoomText" in a
 * private SharedPreferences file.
 */
package dk.velrotor.live_feed.tabbaritem

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.velrotor.reader.base.BaseKtActivity
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.tracking.TrackingUtilities
import dk.velrotor.live_feed.LiveFeedFeature
import dk.velrotor.live_feed.LiveFeedDimens
import dk.velrotor.live_feed.LiveFeedDrawables
import dk.velrotor.live_feed.LiveFeedHelper
import dk.velrotor.live_feed.LiveFeedIds
import dk.velrotor.live_feed.LiveFeedLayouts
import kotlinx.coroutines.launch

class LiveFeedDetailActivity : BaseKtActivity(), LiveFeedHelper.LiveFeedInteraction {

    /**
     * Floor for the stored zoom, applied only in onCreate; zoomOut subtracts without checking it,
     * so 110 minus two taps gives 100 until the next onCreate raises it back to 110.
     */
    private val minZoom = 110

    /**
     * Intent extra key holding the serialized ArrayList of items to page through.
     */
    private val extraRssList = "extra_rss_list"
    /**
     * Key under which onSaveInstanceState stores the pager's current item.
     */
    private val extraPosition = "extra_position"

    /**
     * Handed to each LiveFeedHelper so that its interaction callbacks reach this activity.
     */
    private val listener: LiveFeedHelper.LiveFeedInteraction = this

    /**
     * Set to -1 so that no real page index matches before onPositionSelected first runs.
     */
    private var lastPageIndex = -1

    /**
     * Index of the shown page. It is seeded from the intent (default 0), updated on every
     * selection and read by shareCurrentRss.
     */
    var positionCurrent: Int? = null

    lateinit var mPager: ViewPager

    lateinit var prefs: SharedPreferences
    private lateinit var liveFeedHelper: LiveFeedHelper

    /**
     * Chooses between validateLiveFeedItem and handleItemClick in onPageSelected.
     */
    var shouldValidate = false
        private set

    private var pagerAdapter: RssPagerAdapter? = null
    private var savedState: Bundle? = null
    private var rssList: ArrayList<FullRSS>? = null
    private var screenReceiver: BroadcastReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedState = savedInstanceState
        setContentView(LiveFeedLayouts.activity_live_feed_detail)

        val toolbar = findViewById<Toolbar>(LiveFeedIds.toolbar_actionbar)
        toolbar.setNavigationIcon(LiveFeedDrawables.navigation_back)
        toolbar.setNavigationOnClickListener { navigateBack(it) }

        val textSmaller = toolbar.findViewById<ImageView>(LiveFeedIds.text_smaller)
        val shareButton = toolbar.findViewById<ImageView>(LiveFeedIds.share_button)
        val textBigger = toolbar.findViewById<ImageView>(LiveFeedIds.text_bigger)

        prefs = getSharedPreferences("live.feed.actvitiy", Context.MODE_PRIVATE)

        applyMinZoom()

        textSmaller?.let { setZoomOutListener(it) }
        textBigger?.let { setZoomInListener(it) }
        shareButton?.let {
            it.setOnClickListener { shareCurrentRss() }
            if (!ContextHolder.instance.appResources.getBoolean(LiveFeedFeature.live_feed_share_enabled)) {
                it.visibility = View.GONE
            }
        }

        screenReceiver = createScreenReceiver()

        // If the extra is missing, rssList stays null and the pager gets no adapter.
        rssList = intent.getSerializableExtra(extraRssList) as ArrayList<FullRSS>?
        positionCurrent = intent.getIntExtra("position_livefeed_clicked", 0)

        shouldValidate = intent.getBooleanExtra("livefeed_should_validate",
                ContextHolder.instance.appResources.getBoolean(LiveFeedFeature.live_feed_validate_items))

        mPager = findViewById(LiveFeedIds.rss_pager)

        // Side pages appear only when both flags are true; clipToPadding false lets neighbouring
        // pages draw inside the horizontal padding.
        if (ContextHolder.instance.appResources.getBoolean(LiveFeedFeature.live_feed_show_side_pages)
                && ContextHolder.instance.appResources.getBoolean(LiveFeedFeature.live_feed_page_padding_enabled)) {

            mPager.pageMargin = appResources.getDimension(LiveFeedDimens.live_feed_page_margin).toInt()

            mPager.clipToPadding = false
            val padding = appResources.getDimension(LiveFeedDimens.live_feed_page_padding).toInt()
            mPager.setPadding(padding, 0, padding, 0)
        }

        mPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(i: Int) {
                // A page equal to lastPageIndex is skipped, so a page already reported through
                // onPositionSelected is not handled again.
                if (lastPageIndex != i) {
                    // A new helper is built for every handled selection rather than reused.
                    liveFeedHelper = LiveFeedHelper(listener, getAuthenticateManager())

                    val rss = rssList?.get(i)

                    if (shouldValidate) {
                        // Validation runs in a coroutine on lifecycleScope, which is cancelled
                        // when the activity is destroyed.
                        lifecycleScope.launch {
                            liveFeedHelper.validateLiveFeedItem(rss!!, i, false, "RSS", rssList!!, true)
                        }
                    } else {
                        liveFeedHelper.handleItemClick(rss!!, i, false, false, "RSS", rssList!!, true)
                    }
                }
                // Updated even when handling was skipped, so sharing always uses the visible page.
                positionCurrent = i
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageScrollStateChanged(state: Int) {}
        })

        pagerAdapter = rssList?.let { RssPagerAdapter(supportFragmentManager, it) }
        mPager.adapter = pagerAdapter
        // Smooth-scrolls to the clicked index, which fires onPageSelected when it differs from the
        // pager's current item.
        mPager.setCurrentItem(positionCurrent!!, true)

        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF)
        intentFilter.addAction(Intent.ACTION_SCREEN_ON)
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(screenReceiver, intentFilter)

        if(!ContextHolder.instance.appResources.getBoolean(LiveFeedFeature.live_feed_rotation_enabled)){
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(screenReceiver)
    }

    private fun shareCurrentRss() {
        // Needs rssList to be non-null and positionCurrent to be within its range.
        val rss = rssList!!.get(positionCurrent!!)
        val sharingIntent = Intent()
        sharingIntent.action = Intent.ACTION_SEND
        sharingIntent.putExtra(Intent.EXTRA_TEXT, rss.link)
        sharingIntent.putExtra(Intent.EXTRA_TITLE, rss.title)
        sharingIntent.type = "text/plain"
        // Passing a null title leaves the chooser without a custom heading.
        startActivity(Intent.createChooser(sharingIntent, null))
    }

    override fun onResume() {
        super.onResume()
        TrackingUtilities.trackScreenView("RSS")

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(extraPosition, mPager.currentItem)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so returning to the activity tracks the visible item again.
        trackPosition(mPager.currentItem)
    }

    private fun applyMinZoom() {
        // Falls back to 0 when no value is stored, so the first launch always writes 110.
        val currentZoom = prefs.getInt("zoomText", 0)

        if (currentZoom < minZoom) {
            prefs.edit().putInt("zoomText", minZoom).apply()
        }
    }

    private fun setZoomOutListener(view: ImageView?) {
        view?.setOnClickListener({ zoomOut(it) })
    }

    private fun setZoomInListener(view: ImageView?) {
        view?.setOnClickListener({ zoomIn(it) })
    }

    private fun zoomIn(view: View?) {
        val zoomText = prefs.getInt("zoomText", 0)
        // Each tap adds 5 with no upper bound, e.g. 110 becomes 115.
        prefs.edit().putInt("zoomText", zoomText + 5).apply()

    }

    private fun zoomOut(view: View?) {
        val zoomText = prefs.getInt("zoomText", 0)
        // Each tap subtracts 5, e.g. 110 becomes 105.
        prefs.edit().putInt("zoomText", zoomText - 5).apply()

    }

    private fun navigateBack(view: View) {
        onBackPressed()

    }

    private fun trackPosition(position: Int) {
        // Throws if rssList is null or the position is out of range.
        val item = rssList!![position]
        TrackingUtilities.trackRssItem(item)

    }

    // Tracks the visible item again when the screen is switched back on.
    fun createScreenReceiver(): BroadcastReceiver {
        return object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.action == Intent.ACTION_SCREEN_ON) {
                    trackPosition(mPager.currentItem)
                }
            }
        }
    }

    override fun onUserInteraction() {
        // The handler may be null, in which case the interaction is not registered.
        val timeAware = TrackingUtilities.engagementDurationHandler
        timeAware?.registerInteraction()

    }

    /**
     * Tracks the reported item and records it as the last handled page, which onPageSelected
     * compares against.
     */
    override fun onPositionSelected(position: Int) {
        trackPosition(position)
        lastPageIndex = position


    }

    companion object
}
