/*
 * Shows the saved bookmarks as a list of cards, filled from the view model's database flow and
 * drawn by BookmarksItemsAdapter. The fragment is also the adapter's callback: it toggles the
 * empty-state container, scrolls the list, and passes article taps to the injected navigator. The
 * column count is fixed when the fragment is constructed and applied in onViewCreated, where it
 * replaces the linear layout manager set in onCreateView. Injection has to finish in onAttach
 * before navigator is used, and removals the adapter still holds are committed when the fragment
 * detaches.
 */
package dk.velrotor.bookmarks

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.Article
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.Screen
import dagger.hilt.android.internal.managers.FragmentComponentManager
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BookmarksFragment :  Fragment(), BookmarksItemsAdapter.BookmarkInterface {


    lateinit var bookmarksViewModel: BookmarksViewModel
    lateinit var recyclerView: RecyclerView
    lateinit var adapter: BookmarksItemsAdapter
    @Inject
    lateinit var navigator: Navigator
    /**
     * Default column count, kept only if the lookup in init throws.
     */
    private var spanCount = 2

    /**
     * Runs at construction, before any context is attached, so the configuration comes from
     * ContextHolder. Tablets get 2 columns in portrait and 3 in landscape, and other devices get
     * 1. Orientation is read only here, once per instance.
     */
    init {
        ContextHolder.instance.appResources.registerModule(BookmarksInit)
        try {
            if (Screen.isTablet()) {
                spanCount =  if (ContextHolder.instance.context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) 2 else 3
            } else {
                spanCount = 1
            }
        } catch (ex : Exception) {
            Logging.error(this, "Error at init Bookmarks module")
        }
    }


    /**
     * The generated component fills navigator here, so openArticle must not run before attach.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (FragmentComponentManager(this).generatedComponent() as BookmarksFragmentComponent).injectBookmarksFragment(this)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        val root =  inflater.inflate(
                BookmarksLayouts.fragmentBookmarks, container, false
        )

        recyclerView = root.findViewById(BookmarksIds.recyclerView)

        val toolBar = root.findViewById<MaterialToolbar>(
            BookmarksIds.toolbar
        )

        // Text resource for top bar
        toolBar.title = ContextHolder.instance.appResources.getString(
            BookmarksStrings.title
        )

        val emptyState = root.findViewById<ConstraintLayout>(
            BookmarksIds.noBookmarksContainer)

        // Text Resource for empty state
        root.findViewById<TextView>(
            BookmarksIds.noBookmarksText
        ).text = ContextHolder.instance.appResources.getString(
            BookmarksStrings.noBookmarks
        )

        // ViewModelProvider(this) scopes the view model to this fragment, not to its activity.
        bookmarksViewModel = ViewModelProvider(this).get(BookmarksViewModel::class.java)
        // Temporary; onViewCreated replaces it with a GridLayoutManager using spanCount.
        val layoutManager = LinearLayoutManager(context)

        adapter = BookmarksItemsAdapter(this)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        // Runs for as long as lifecycleScope lives. Each emission replaces the adapter's list with
        // a fresh mutable copy and hides the progress bar. An empty or null list also shows the
        // empty-state container.
        lifecycleScope.launch {
            bookmarksViewModel.getBookmarksFromDb().collect{
                withContext(Dispatchers.Main) {
                    (adapter).setArticles(it.toMutableList())
                    view?.findViewById<ProgressBar>(
                        BookmarksIds.progressBar)?.visibility = View.GONE
                    if (it.isNullOrEmpty()) {
                        view?.findViewById<ProgressBar>(
                            BookmarksIds.progressBar)?.visibility = View.GONE
                        emptyState?.visibility = View.VISIBLE
                    }
                }
            }
        }

        return root
    }



    companion object {
        /**
         * Packs the module list and the parent tab configuration into the arguments under these
         * two keys.
         */
        fun newInstance(
            modulesConfiguration: List<ModuleItemConfiguration>?,
            parentConfiguration: TabbarItemConfiguration
        ) = BookmarksFragment().apply {
            arguments = bundleOf(
                "configuration.key" to modulesConfiguration,
                "parent.configuration.key" to parentConfiguration
            )
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With spanCount 1 the grid is a single column, so it lays out like the linear manager it
        // replaces.
        recyclerView.layoutManager = GridLayoutManager(context, spanCount)
    }

    /**
     * The adapter calls this after every delete and undo; true shows the "no bookmarks" container
     * and false hides it.
     */
    override fun setEmptyState(state: Boolean) {
        if (state) view?.findViewById<ConstraintLayout>(BookmarksIds.noBookmarksContainer)?.visibility=View.VISIBLE
        else view?.findViewById<ConstraintLayout>(BookmarksIds.noBookmarksContainer)?.visibility=View.GONE
    }

    /**
     * Used after an undo so the restored row comes into view.
     */
    override fun scrollToPosition(position: Int) {
        recyclerView.scrollToPosition(position)
    }

    /**
     * articles is the adapter's whole current list, passed with the tapped item.
     */
    override fun openArticle(article: Article, articles: List<Article>) {
        navigator.navigateToArticle(article, articles)
    }

    /**
     * Committing here removes every bookmark that was deleted but not undone from storage, even if
     * its snackbar has not yet timed out.
     */
    override fun onDetach() {
        // Commit any pending deletions before the fragment detaches

        adapter.executeDeletion()
        super.onDetach()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
