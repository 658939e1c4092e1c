/*
 * Shows the downloaded catalogs whose partial-content value is Full in a grid, lets the user
 * select and delete them, and keeps rows in step with download broadcasts. onCreateView wires up
 * the toolbar, the adapter and two local broadcast receivers, then loads the list from the
 * database. The same query, newest published first, runs again after a deletion and on each
 * download-complete broadcast. The adapter and the toolbar report selection through
 * onSelectionChanged, which starts, retitles or finishes the action mode and keeps the chosen
 * catalogs for onDownloadAction. The actionMode field and the "actionMode" preference are set
 * together in most places. Deletion runs on a background coroutine and returns to the main thread
 * to refresh the list, the help view and the menu.
 */
package dk.velrotor.my_downloads

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.velrotor.reader.base.BaseKtActivity
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.AbstractCatalogData
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.network.DownloadManager
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.ResourcesUtilities
import com.velrotor.reader.base.utils.Screen
import com.velrotor.reader.base.utils.notification.NotificationHelper
import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.android.internal.managers.FragmentComponentManager
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Hilt marks this fragment for injection, and onAttach also injects it through the generated
 * fragment component.
 */
@AndroidEntryPoint
class MyDownloadsFragment : Fragment(), MyDownloadsInteraction, MenuActionListener {

    lateinit var recyclerView: RecyclerView
    private lateinit var progressBar:  ProgressBar
    private lateinit var toolbar: MaterialToolbar
    private lateinit var helpView: ConstraintLayout
    private lateinit var helpText: TextView
    private lateinit var adapter: MyDownloadsAdapter
    @Inject
    lateinit var authenticateManager: AuthenticateManager
    @Inject
    lateinit var databaseHelper: DatabaseHelper
    /**
     * True while the action mode controller has a mode started. onSelectionChanged uses it to
     * choose between starting, retitling and finishing that mode.
     */
    private var actionMode = false
    @Inject
    lateinit var openCatalogHelper: OpenCatalogHelper
    @Inject
    lateinit var kioskRepository: KioskRepository
    lateinit var prefs: SharedPreferences
    private lateinit var localBroadcastManager: LocalBroadcastManager
    private lateinit var progressReceiver: BroadcastReceiver
    private lateinit var downloadReceiver: BroadcastReceiver

    /**
     * Replaced as a whole by onSelectionChanged and cleared after a successful deletion.
     * onDownloadAction reads it when the delete action is chosen.
     */
    private var selectedCatalogs = mutableListOf<Catalog>()
    private val tag = MyDownloadsFragment::class.java.simpleName
    private val actionModeController = ActionModeController()
    /**
     * SQL ordering clause passed to every getCatalogs call, so the list is sorted by the published
     * column, newest first.
     */
    private val catalogOrder = "published DESC"
    /**
     * Where-clause built from the enum constant's name, for example partialcontent = 'Full'. It
     * limits every list in this screen to catalogs with full content.
     */
    private val fullContentFilter = "partialcontent = '${AbstractCatalogData.PartialContent.Full.name}'"
    private var catalogs: List<Catalog> = ArrayList()
    /**
     * The positions last reported by onSelectionChanged. clearSelection hands them back to the
     * adapter.
     */
    private var selectedPositions = listOf<Int>()

    /**
     * Menu items are hidden while the list is empty and shown again when it has items.
     */
    private fun updateMenu(size: Int) {
        toolbar.menu.findItem(R.id.action_select).isVisible = size != 0
        toolbar.menu.findItem(R.id.action_delete_all).isVisible = size != 0
    }

    companion object Factory {
        /**
         * Both values go into the fragment's arguments bundle under fixed keys. bundleOf throws
         * IllegalArgumentException for a value type a Bundle cannot hold.
         */
        fun newInstance(modulesConfiguration: List<ModuleItemConfiguration>?, parentConfiguration: TabbarItemConfiguration) =
            MyDownloadsFragment().apply {
                arguments = bundleOf(
                    "configuration.key" to modulesConfiguration,
                    "parent.configuration.key" to parentConfiguration,
                )
            }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (FragmentComponentManager(this).generatedComponent() as MyDownloadsFragmentComponent).injectMyDownloadsFragment(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_my_downloads, container, false)

        recyclerView = view.findViewById(R.id.my_downloads_recycler_view)
        progressBar = view.findViewById(R.id.progress_bar_download)
        toolbar = view.findViewById(R.id.toolbar_my_downloads)
        helpView = view.findViewById(R.id.help_view_container)
        helpText = view.findViewById(R.id.my_download_help_text)
        helpText.text = ContextHolder.getInstance().getResourceProvider().getString(R.string.my_downloads_help_text)

        toolbar = view.findViewById(R.id.toolbar_my_downloads)
        toolbar.title = ResourcesUtilities.getString(R.string.my_downloads_title)

        toolbar.setOnMenuItemClickListener {
            when (it.itemId) {

                R.id.action_select -> {
                    // Pressing select reports the placeholder list as the selection. Because that
                    // list is not empty, the action mode starts with an empty title, and a later
                    // delete shows the delete-selected dialog instead of deleting anything.
                    onSelectionChanged(
                        0,
                        null,
                        toolbar,
                        CatalogPlaceholders.appendPlaceholder(),
                        listOf(),
                        false,
                    )
                    prefs.edit().putBoolean("actionMode", true).apply()
                    true
                }

                R.id.action_delete_all -> {
                    activity?.let { activity ->
                        MaterialAlertDialogBuilder(activity, R.style.MyDownloadsAlertDialog)
                            .setTitle(R.string.delete_all_title)
                            .setMessage(R.string.delete_all_message)
                            .setNegativeButton(R.string.dialog_cancel) { dialog, _ ->
                                dialog.dismiss()
                            }
                            .setPositiveButton(R.string.dialog_delete) { dialog, _ ->
                                dialog.dismiss()
                                // Passing false with a null list makes deleteCatalogSelected
                                // delete every catalog that matches the full-content filter, not
                                // only the selected ones.
                                deleteCatalogSelected(false, null)
                            }
                    }?.let { alertDialogBuilder ->
                        alertDialogBuilder.create()
                        alertDialogBuilder.show()
                    }
                    true
                }
                else -> false
            }
        }


        // Casting to BaseKtActivity throws ClassCastException if the host is any other activity.
        prefs = (requireActivity() as BaseKtActivity).getSharedPreferences("dk.velrotor.my_downloads", Context.MODE_PRIVATE)

        adapter = MyDownloadsAdapter(this, openCatalogHelper, lifecycleScope, this, authenticateManager, viewLifecycleOwner)

        // Stable ids are required for the findViewHolderForItemId lookups in the progress
        // receiver.
        adapter.setHasStableIds(true)

        // Each new view starts outside action mode, whatever value an earlier view left in the
        // preference.
        prefs.edit().putBoolean("actionMode", false).apply()

        // Both receivers are registered every time a view is created, and unregistered when it is
        // destroyed.
        localBroadcastManager = LocalBroadcastManager.getInstance(requireContext())

        progressReceiver = createProgressReceiver()
        val progressFilter = IntentFilter()
        progressFilter.addAction("com.velrotor.reader.action.PAGE_DOWNLOADED")
        localBroadcastManager.registerReceiver(progressReceiver, progressFilter)

        downloadReceiver = createDownloadReceiver()
        val downloadFilter = IntentFilter()
        downloadFilter.addAction(DownloadManager().getDownloadCompleteAction())
        localBroadcastManager.registerReceiver(downloadReceiver, downloadFilter)

        // More columns on larger screens and in landscape
        var desiredColumns = 2
        // Tablet on a large screen: 4 columns in landscape, 3 in portrait. Other tablets: 3 in
        // landscape, 2 in portrait. Phones: 3 in landscape, 2 in portrait.
        if (Screen.isTablet()) {
            if (Screen.isLargeScreen()) {
                desiredColumns = if (Screen.isLandscape()) 4 else 3
            } else if (Screen.isLandscape()) {
                desiredColumns = 3
            }
        } else {
            if (Screen.isLandscape()) {
                desiredColumns = 3
            }
        }
        recyclerView.layoutManager = GridLayoutManager(context, desiredColumns)
        recyclerView.adapter = adapter

        kotlin.run {
            // The first load runs synchronously during view creation, so the grid, help view and
            // menu are filled before the view is returned.
            catalogs = databaseHelper.getCatalogs(null, catalogOrder, fullContentFilter)

            setHelpVisible(catalogs.count())
            adapter.setCatalogs(catalogs)
            updateMenu(catalogs.size)
        }

        return view
    }

    override fun onPause() {
        super.onPause()
        // Pausing always ends any selection mode, so a selection does not carry over when the
        // screen comes back.
        actionModeController.finish()
        actionMode = false
        prefs.edit().putBoolean("actionMode", false).apply()
    }

    override fun onDownloadAction(item: MenuItem) {
        when (item.itemId) {
            R.id.action_delete -> {
                // contains compares by equals, so the check matches when the toolbar's select
                // action supplied the placeholder list.
                if (selectedCatalogs.contains(CatalogPlaceholders.getPlaceholder())) {
                    showDeleteSelectedDialog()
                } else {
                    // A copy is passed, so clearing selectedCatalogs after the deletion does not
                    // change the list being iterated on the background thread.
                    deleteCatalogSelected(true, selectedCatalogs.toList())
                }
            }
        }
    }

    private fun deleteCatalogSelected(areCatalogsSelected: Boolean, catalogs: List<Catalog>?) {
        // The work runs on the Default dispatcher. showLoadingDialog and the success and failure
        // branches switch to the main thread themselves before they touch views.
        CoroutineScope(Dispatchers.Default).launch {
            showLoadingDialog(true)
            kotlin.runCatching {
                if (areCatalogsSelected && catalogs != null) {
                    catalogs.forEach {
                        // A catalog is tracked as deleted only when deleteCatalog returns true. A
                        // catalog that was not deleted is skipped silently and is still there when
                        // the list is queried again.
                        if (DownloadManager().deleteCatalog(it)) {
                            TrackingUtilities.trackDeletedCatalog(it, false)
                        }
                    }
                    // The value of the runCatching block is a fresh query after deleting, and
                    // onSuccess shows it as the new list.
                    databaseHelper.getCatalogs(null, catalogOrder, fullContentFilter)
                } else {

                    databaseHelper.getCatalogs(null, catalogOrder, fullContentFilter).forEach {
                        if (DownloadManager().deleteCatalog(it)) {
                            TrackingUtilities.trackDeletedCatalog(it, false)
                        }
                    }
                    databaseHelper.getCatalogs(null, catalogOrder, fullContentFilter)
                }
            }.onSuccess { response ->
                withContext(Dispatchers.Main) {
                    this@MyDownloadsFragment.selectedCatalogs.clear()
                    NotificationHelper.cancelNotifications(this@MyDownloadsFragment.selectedCatalogs)
                    adapter.setCatalogs(response)
                    actionMode = false
                    prefs.edit().putBoolean("actionMode", false).apply()
                    setHelpVisible(response.count())
                    updateMenu(response.size)
                    showLoadingDialog(false)
                }
            }.onFailure {
                // If an exception stops the loop, catalogs deleted before it stay deleted. The
                // user sees the failure dialog, and the list keeps showing its previous contents.
                Logging.error(tag, ContextHolder.getInstance().getResourceProvider().getString(R.string.delete_failed_message))
                withContext(Dispatchers.Main) {
                    showDeleteAllDialog()
                }
                showLoadingDialog(false)
            }
        }
    }

    private fun createDownloadReceiver() = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The receiver is registered only for this action, so the check matches the filter.
            // LocalBroadcastManager delivers on the main thread, so the views can be updated
            // directly.
            if (intent.action == DownloadManager().getDownloadCompleteAction()) {
                // a catalog have been downloaded
                val downloadedCatalogs = databaseHelper.getCatalogs(null, catalogOrder, fullContentFilter)
                setHelpVisible(downloadedCatalogs.count())
                adapter.setCatalogs(downloadedCatalogs)
                updateMenu(downloadedCatalogs.size)
                recyclerView.adapter?.notifyDataSetChanged()
            }
        }
    }

    private fun createProgressReceiver() = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val customerSafe = intent.getStringExtra("customer") ?: ""
            val catalogSafe = intent.getIntExtra("catalog", -1)
            // The row id combines the catalog number and the customer string's hash. For example,
            // catalog 7 with customer hash h gives 217 + h. A missing catalog extra gives -31 + h.
            // The lookup finds a row only if the adapter's item id for that row yields the same
            // value.
            val safeId = catalogSafe * 31 + customerSafe.hashCode()
            val action = intent.action
            val downloadProgress = action == "com.velrotor.reader.action.PAGE_DOWNLOADED"
            if (downloadProgress) {
                val downloads = intent.getIntExtra("pages_downloaded", -1)
                val pagesTotal = intent.getIntExtra("pages_total", 0)
                val downloadSuccess = intent.getBooleanExtra("success", false)
                if (downloadSuccess) {
                    // Only a row that is currently bound is updated here. When the lookup returns null
                    // or a holder of another type, the broadcast is dropped, and the row shows fresh
                    // progress the next time it is bound.
                    val libraryItemViewHolder = recyclerView.findViewHolderForItemId(safeId.toLong()) as? MyDownloadsViewHolder
                    if (libraryItemViewHolder != null) {
                        libraryItemViewHolder.updateProgress(downloads, pagesTotal)
                        // On the first page, the whole row is rebound through notifyItemChanged.
                        // For later pages, only updateProgress is called on the bound holder.
                        if (downloads == 1) {
                            recyclerView.adapter?.notifyItemChanged(libraryItemViewHolder.adapterPosition)
                        }
                    }
                }
            }
            // A status broadcast sets the row's expanded state and icon, and hides the row's
            // content once the download reports complete.
            if (action == "com.velrotor.reader.action.DOWNLOAD_STATUS") {
                val expanded = intent.getBooleanExtra("download_running", false)
                val complete = intent.getBooleanExtra("download_complete", false)
                val libraryItemViewHolder = recyclerView.findViewHolderForItemId(safeId.toLong()) as? MyDownloadsViewHolder
                if (libraryItemViewHolder != null) {
                    L.debug("LibraryFragment.TAG", "Download is running=$expanded and complete=$complete")
                    libraryItemViewHolder.isExpanded = expanded
                    libraryItemViewHolder.updateIcon()
                    libraryItemViewHolder.setContentVisible(!complete)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Each onCreateView registers a new pair of receivers, so unregistering both here keeps
        // every registration matched with one removal.
        localBroadcastManager.unregisterReceiver(progressReceiver)
        localBroadcastManager.unregisterReceiver(downloadReceiver)
    }

    /**
     * Shown instead of deleting when the selection holds the placeholder. It has only an OK
     * button, which cancels the dialog.
     */
    private fun showDeleteSelectedDialog() {

        MaterialAlertDialogBuilder(requireActivity(), R.style.MyDownloadsAlertDialog)
            .setTitle(
                ContextHolder
                    .getInstance()
                    .getResourceProvider()
                    .getString(R.string.delete_selected_title), )
            .setMessage(
                ContextHolder
                    .getInstance()
                    .getResourceProvider()
                    .getString(R.string.delete_selected_message),)
            .setPositiveButton(
                ContextHolder
                    .getInstance()
                    .getResourceProvider()
                    .getString(R.string.dialog_ok),
            ) { dialog, _ ->
                dialog.cancel()
            }
            .show()
    }

    /**
     * Shown from the deletion failure path, with the delete-failed title and message and a single
     * OK button.
     */
    private fun showDeleteAllDialog() {

        MaterialAlertDialogBuilder(requireActivity(), R.style.MyDownloadsAlertDialog)
            .setTitle(
                ContextHolder
                    .getInstance()
                    .getResourceProvider()
                    .getString(R.string.delete_failed_title), )
            .setMessage(
                ContextHolder
                    .getInstance()
                    .getResourceProvider()
                    .getString(R.string.delete_failed_message),)
            .setPositiveButton(
                ContextHolder
                    .getInstance()
                    .getResourceProvider()
                    .getString(R.string.dialog_ok),
            ) { dialog, _ ->
                dialog.cancel()
            }
            .show()
    }

    /**
     * The help view is visible only for an empty list, for example size 0. Any positive size hides
     * it with GONE, so it takes no layout space.
     */
    private fun setHelpVisible(size: Int) {
        if (size == 0) {
            helpView.visibility = View.VISIBLE
        } else {
            helpView.visibility = View.GONE
        }
    }

    override fun onSelectionChanged(
        newPosition: Int,
        selectedCatalog: Catalog?,
        toolbar: View,
        selectedCatalogs: List<Catalog>,
        selectedPositions: List<Int>,
        toggleAction: Boolean
    ) {
        this.selectedPositions = selectedPositions
        // The cast requires the caller to pass a mutable list, because selectedCatalogs is cleared
        // later. The toolbar's select action passes CatalogPlaceholders.appendPlaceholder() for this.
        this.selectedCatalogs = selectedCatalogs as MutableList<Catalog>
        // Branches: a non-empty selection outside action mode starts it; an empty selection in
        // action mode finishes it; a non-empty selection in action mode updates the count title;
        // an empty selection outside action mode finishes again and resets the state. With
        // toggleAction false, the mode starts with no title until the next call updates it.
        if (selectedCatalogs.isNotEmpty() && !actionMode) {
            actionMode = true
            prefs.edit().putBoolean("actionMode", true).apply()
            if (toggleAction == true) {
                actionModeController.start(
                    toolbar,
                    R.menu.my_downloads_action_mode,
                    ContextHolder.getInstance().getResourceProvider().getFormattedString(R.string.selected_count, selectedCatalogs.size.toString()), "", this,
                )
            } else {
                actionModeController.start(
                    toolbar,
                    R.menu.my_downloads_action_mode,
                    "", "", this,
                )
            }
        } else if (actionMode && selectedCatalogs.isEmpty()) {
            actionModeController.finish()
            actionMode = false
            prefs.edit().putBoolean("actionMode", false).apply()
        } else if (actionMode) {
            actionModeController.updateTitle(ContextHolder.getInstance().getResourceProvider().getFormattedString(R.string.selected_count, selectedCatalogs.size.toString()))
        } else if (selectedCatalogs.isEmpty()) {
            actionModeController.finish()
            actionMode = false
            prefs.edit().putBoolean("actionMode", false).apply()
        }
    }

    override fun clearSelection() {
        // The stored positions are passed to the adapter as the selection to reset, and action
        // mode is marked off in both the field and the preference.
        adapter.setSelectedPositions(selectedPositions)
        actionMode = false
        prefs.edit().putBoolean("actionMode", false).apply()
    }

    /**
     * A suspend function that switches to the main thread itself, so background coroutines such as
     * the deletion can call it directly.
     */
    private suspend fun showLoadingDialog(showProgressBar: Boolean) {
        withContext(Dispatchers.Main) {
            progressBar.visibility = if (showProgressBar) View.VISIBLE else View.GONE
        }
    }

    suspend fun getProvisional(customer: String, catalog: Int): ProvisionalKt.ProvisionalItem {
        // first() throws NoSuchElementException when the repository returns no provisional items.
        return kioskRepository.getProvisional(customer, catalog).provisionalItems.first()
    }

}
