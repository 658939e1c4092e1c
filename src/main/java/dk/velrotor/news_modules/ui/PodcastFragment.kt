/*
 * Hosts an audio screen under a titled toolbar and, on resume, hands a pending podcast deep link
 * to the navigator exactly once. The Factory builds the fragment from a deep-link map: it resets a
 * "podcastLinkClicked" flag in private preferences and keeps the podcast id. onCreateView inflates
 * the layout, wires the toolbar menu and adds the child audio fragment. onResume uses up the
 * stored id, clears the activity's deep-link map and intent, then nulls the id. navigator and
 * appResources are lateinit and must be assigned before the view is created or the fragment
 * resumes.
 */
package dk.velrotor.news_modules.ui

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar

import com.google.android.material.appbar.MaterialToolbar
import com.velrotor.reader.audio.universe.AudioUniverseFragment
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.BaseKtActivity
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.utils.L

import dk.velrotor.news_modules.IdRes
import dk.velrotor.news_modules.LayoutResources
import dk.velrotor.news_modules.StringResources

class PodcastFragment : InjectableUiNavFragment() {
    private val tag = PodcastFragment::class.java.simpleName
    lateinit var navigator: Navigator
    lateinit var appResources: AppResources

    companion object Factory {
        /**
         * The flag write uses apply, so it is stored asynchronously. A map without "podcast_id"
         * leaves podcastId null, and onResume then does nothing.
         */
        fun create (deeplinkMap: Map<String,String>) : PodcastFragment {
            val podcast = PodcastFragment()
            with(podcast){
                prefs = ContextHolder.getInstance().context.getSharedPreferences("dk.velrotor.podcastModule",Context.MODE_PRIVATE)
                prefs.edit().putBoolean("podcastLinkClicked",false).apply()
                podcastId = deeplinkMap["podcast_id"]
            }
            return podcast
        }

        // Handles clicks on the toolbar menu items
        private fun handleMenuItem(fragment: PodcastFragment, item: MenuItem): Boolean {
            // Returns true, marking the click consumed, only for toolbar_action; any other item
            // returns false so other handlers can take it.
            return when {
                item.itemId == IdRes.toolbar_action -> {
                    fragment.navigator.openToolbarAction()
                    true
                }
                else -> false
            }
        }
    }
    var podcastId : String? = null
    lateinit var prefs : SharedPreferences

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val rootView = inflater.inflate(LayoutResources.fragment_podcast, container, false)
        val toolbar: Toolbar? = rootView.findViewById<MaterialToolbar>(IdRes.toolbar)
        toolbar?.setTitle(appResources.getString(StringResources.podcast_title))
        // Unlike the safe call above, this throws NullPointerException if the inflated layout has
        // no IdRes.toolbar view.
        toolbar!!.setOnMenuItemClickListener { item -> handleMenuItem(this, item) }
        // A new instance is built on every call but is only added when the container is still
        // empty.
        val fragment = AudioUniverseFragment.newInstance(true)
        try {
            val manager = childFragmentManager
            // A failed transaction is only logged, so the toolbar still shows with an empty
            // container. A recreated view keeps the audio screen the manager already holds.
            if (manager.findFragmentById(IdRes.fragment_container) == null)
                manager.beginTransaction().add(IdRes.fragment_container, fragment).commit()
        } catch (ex: Exception) {
            L.error(tag, "Error: $ex")
        }
        return rootView
    }

    override fun onResume() {
        super.onResume()
        // An empty id skips navigation but still clears the deep-link state, so a link like
        // podcast_id="" is dropped silently. Both casts throw ClassCastException if the host
        // activity is not a BaseKtActivity.
        podcastId?.let { podId ->
            if(podId.isNotEmpty()){
                navigator.openPodcast(podId)
            }
            (activity as BaseKtActivity).setDeeplinkMap(mapOf())
            (activity as BaseKtActivity).intent = Intent()
            // Nulling the id keeps later resumes, such as returning from the background, from
            // opening the podcast again.
            podcastId = null
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
