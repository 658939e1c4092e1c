package dk.velrotor.youtube.tabbar

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.widget.Toolbar

import com.velrotor.reader.base.ContextHolder

import youtuberes.IdResources
import youtuberes.LayoutResources
import youtuberes.StringResources

import youtubedata.YoutubeDataLoader

class YoutubeTabHostFragment : YoutubeBaseFragment() {
    lateinit var prefs : SharedPreferences
    private val resources =  ContextHolder.getInstance().appResources
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // The data load starts before the view is inflated, on every call to onCreateView.
        YoutubeDataLoader(resources).load()

        val view = inflater.inflate(LayoutResources.fragment_youtube_tab_host, container, false)
        val toolbar = view.findViewById<Toolbar>(IdResources.youtube_toolbar_menu)
        toolbar.title = resources.getString(StringResources.youtube_title)

        val fragmentFrame = view.findViewById<FrameLayout>(IdResources.youtube_fragment);
        // The child fragment goes through the activity's fragment manager, so it is on the
        // activity back stack, not nested in this host.
        val transaction = activity?.supportFragmentManager?.beginTransaction()
        transaction?.replace(fragmentFrame.id, YoutubeFragment())
        // Each creation of the view adds one back stack entry for the placed YoutubeFragment.
        transaction?.addToBackStack(null)
        transaction?.commit()
        return view
    }

    companion object {
        /**
         * The deeplink map is accepted but never read.
         */
        fun create(@Suppress("UNUSED_PARAMETER") deeplinkMap: Map<String, String>) = YoutubeTabHostFragment().apply {
            prefs = ContextHolder.getInstance().context.getSharedPreferences("dk.velrotor.youtubeModule", Context.MODE_PRIVATE)

            // Every instance made through create resets the stored flag to false before it is
            // shown.
            prefs.edit().putBoolean("youtubeMoreVideos", false).apply()
        }
    }
}
