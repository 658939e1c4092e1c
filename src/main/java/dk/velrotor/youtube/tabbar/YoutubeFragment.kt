/*
 * Fills a grid of items parsed from a feed string resource and tracks a "Videos" screen view each
 * time the fragment resumes. onCreateView sets up the RecyclerView and its GridLayoutManager, then
 * shows the progress bar and parses the feed on the IO dispatcher. Back on the main thread, it
 * attaches a YoutubeAdapter only if the parse gave items, and hides the bar in either case.
 */
package dk.velrotor.youtube.tabbar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.base.utils.Screen

import youtuberes.IdResources
import youtuberes.LayoutResources
import youtuberes.StringResources

import youtubedata.YoutubeAdapter
import youtubedata.YoutubeItemParser

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class YoutubeFragment : Fragment() {
    private var recyclerView: RecyclerView? = null
    private var adapter: YoutubeAdapter? = null
    private val resources = ContextHolder.getInstance().appResources
    private var layoutManager: GridLayoutManager? = null
    private var progressBar: ProgressBar? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(LayoutResources.fragment_youtube, container, false)
        recyclerView = view?.findViewById(IdResources.youtube_recycler_view)
        // Large and extra-large screens get two columns and any other screen gets one, so a phone
        // shows a one-column list.
        val columnCount = if (Screen.isLargeScreen() || Screen.isXLargeScreen()) 2 else 1
        layoutManager = GridLayoutManager(activity, columnCount)

        recyclerView?.layoutManager = layoutManager
        progressBar = view?.findViewById(IdResources.youtube_progress_bar)
        showProgress(true)
        // lifecycleScope is tied to the fragment, so the parse is cancelled if the fragment is
        // destroyed first.
        lifecycleScope.launch(Dispatchers.IO) {
            val mListOfYoutubeItems = YoutubeItemParser().parse(resources.getString(StringResources.youtube_feed))
            withContext(Dispatchers.Main) {
                // An empty result leaves the RecyclerView with no adapter.
                if (mListOfYoutubeItems.isNotEmpty()) {
                    adapter = YoutubeAdapter(requireContext(), mListOfYoutubeItems,true)
                    recyclerView?.adapter = adapter
                }
                showProgress(false)

            }
        }

        return view
    }

    override fun onResume() {
        super.onResume()

        TrackingUtilities.trackScreenView("Videos");
    }

    /**
     * INVISIBLE keeps the bar's layout space, so hiding it does not shift the list.
     */
    private fun showProgress(show: Boolean) {
        progressBar?.visibility = if (show) View.VISIBLE else View.INVISIBLE
    }
}
