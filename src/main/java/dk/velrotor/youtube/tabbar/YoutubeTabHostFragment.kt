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
        // The child fragment goes through this host's own fragment manager, so it is nested in
        // this host and goes with it; a recreated view keeps the child that manager still holds.
        val transaction = if (childFragmentManager.findFragmentById(fragmentFrame.id) == null) childFragmentManager.beginTransaction() else null
        transaction?.replace(fragmentFrame.id, YoutubeFragment())
        // Only the view that places the YoutubeFragment adds a back stack entry for it.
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
