/*
 * Decides how to open a publication given a customer and catalog number: open a downloaded local
 * copy, offer to replace older catalogs, open one whose download is pending or running, or start a
 * download depending on network type and mobile-data preferences. Entry points fetch or receive a
 * ProvisionalItem, look up the local Catalog in the database and the download state in the
 * DownloadManager, then branch into dialogs, downloads or navigation. The DialogHelper passed in
 * is stored in a field on the main dispatcher before branching and cleared afterwards, so the
 * private dialog methods can only show something during an openProvisionalOrDownload call. Every
 * successful path ends by handing an Intent to the Navigator or routing to an article screen.
 */
package com.velrotor.reader.base.modules.managers

import android.content.Intent
import android.widget.Toast
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.R
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.model.ProvisionalReplace
import com.velrotor.reader.base.model.SearchResultSet
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.network.DownloadInfo
import com.velrotor.reader.base.network.DownloadManager
import com.velrotor.reader.base.network.api.ContentApi
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.base.tracking.PublicationTrackingSource
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.NetworksUtility
import com.velrotor.reader.base.utils.TypeInternetConnection
import com.velrotor.reader.mvvm.core.ActionDialogResponse
import com.velrotor.reader.mvvm.core.ActionThreeDialogResponse
import com.velrotor.reader.mvvm.core.DialogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

class OpenCatalogHelper(
    private val appResources: AppResources,
    private val navigator: Navigator,
    private val appPrefs: AppPrefs,
    private val contentApi: ContentApi,
    private val authenticateManager: AuthenticateManager,
) {

    /**
     * Obtained on first use, so constructing this helper does not touch the database.
     */
    private val databaseHelper: DatabaseHelper by lazy { DatabaseHelper.getInstance() }
    /**
     * One DownloadManager per helper, created on first use and used for download state queries,
     * downloads and deletions.
     */
    private val downloadManager: DownloadManager by lazy { DownloadManager() }
    /**
     * Read by the private dialog methods; when it is null every dialog call yields null, so those
     * methods fall through to their warning branches or do nothing.
     */
    private var dialogHelper: DialogHelper? = null

    suspend fun openCustomerCatalogOrDownload(
        customer: String,
        catalog: Int,
        dialogHelper: DialogHelper?,
        page: Int = 0,
        articleRefID: String? = null,
        searchResultSet: SearchResultSet? = null,
        publicationTrackingSource: PublicationTrackingSource,
    ) {
        // Any throwable from the request ends the call silently, with no navigation and no
        // message.
        val provisional: ProvisionalKt = try {
            contentApi.getProvisional(customer, catalog)
        } catch (e: Throwable) {
            return
        }
        // Only the first item is used; an empty list makes first() throw, and that exception is
        // not caught here.
        val provisionalItem: ProvisionalItem = provisional.provisionalItems.first()
        openProvisionalOrDownload(publicationTrackingSource, provisionalItem, dialogHelper, page, articleRefID, searchResultSet)
    }

    suspend fun openProvisionalOrDownload(
        publicationTrackingSource: PublicationTrackingSource,
        provisional: ProvisionalItem,
        dialogHelper: DialogHelper?,
        page: Int = 0,
        articleRefID: String? = null,
        searchResultSet: SearchResultSet? = null,
    ) {
        // The whole decision runs on the IO dispatcher because it reads the database and the
        // download manager.
        withContext(Dispatchers.IO) {
            // Set before any branch so that the replace, new-version and mobile-download dialogs
            // reached below can use it.
            setDialogHelper(dialogHelper)

            val catalog: Catalog? = databaseHelper.getCatalog(provisional.customer, provisional.catalog)

            // Branch order matters: a downloaded local copy wins over a replace offer, and the
            // replace offer wins over an active download; for example, a stored but not downloaded
            // catalog with status RUNNING and no replace flag takes the third branch and opens
            // while the download continues.
            if (catalog != null && catalog.isDownloaded()) {
                openCatalog(catalog, provisional, page, articleRefID, searchResultSet, publicationTrackingSource)
            } else if (provisional.canThisReplaceAnExistingCatalog) {
                showReplaceDialog(provisional, page, articleRefID, searchResultSet, publicationTrackingSource)
            } else if (catalog != null && isDownloadQueuedOrRunning(provisional)) {
                // Null or blank opens the catalog activity, the START_ARTICLE_ACTIVITY sentinel
                // opens the start article, and anything else is treated as an article reference.
                if (articleRefID.isNullOrBlank()) {
                    launchCatalogIntent(catalog, provisional, page, searchResultSet, publicationTrackingSource)
                } else if (articleRefID == START_ARTICLE_ACTIVITY) {
                    openStartArticle(catalog, publicationTrackingSource)
                } else {
                    openArticle(catalog, articleRefID, publicationTrackingSource)
                }
            } else {
                // Reached when there is no local record or no pending or running download for it.
                handleNetworkState(provisional, catalog, page, articleRefID, searchResultSet, publicationTrackingSource)
            }
            // Cleared once the chosen branch returns; dialog calls suspend until answered, so this
            // runs after the user has responded.
            setDialogHelper(null)

        }
    }

    /**
     * Rereads the catalog from the database, so the Intent carries the stored state rather than
     * the caller's object; if no row exists, the catalog extra is null.
     */
    fun openCatalogActivity(
        publicationTrackingSource: PublicationTrackingSource,
        catalog: Catalog,
        provisionalItem: ProvisionalItem? = null,
        page: Int = 0,
        searchResultSet: SearchResultSet? = null,
    ) {
        val refreshedCatalog: Catalog? = databaseHelper.getCatalog(catalog.customer, catalog.catalogId)
        val intent = Intent()
        intent.putExtra("com.velrotor.reader.catalog", refreshedCatalog)
        provisionalItem?.let {
            intent.putExtra("com.velrotor.reader.provisional", it)
        }
        // A page of 0 or less adds no extra, leaving the start page to the activity.
        if (page > 0) {
            intent.putExtra("com.velrotor.reader.action.PAGE_TO_OPEN_ON_START", page)
        }
        searchResultSet?.let {
            intent.putExtra("com.velrotor.reader.search_result_set", it)
        }
        intent.putExtra("publication_tracking_source", publicationTrackingSource.source)
        navigator.startCatalogActivity(intent)
    }

    /**
     * Used on a connection that is not mobile data, without asking the user.
     */
    private suspend fun openCatalogOrStartDownload(
        provisionalItem: ProvisionalItem,
        page: Int,
        articleRefID: String?,
        searchResultSet: SearchResultSet?,
        source: PublicationTrackingSource,
    ) {
        val localCatalog: Catalog? = databaseHelper.getCatalog(provisionalItem.customer, provisionalItem.catalog)

        // A download already in progress is not restarted; the catalog opens at page 0 and the
        // page and article reference are not used.
        if (localCatalog != null && isBeingDownloaded(provisionalItem)) {
            openCatalogActivity(source, localCatalog, provisionalItem, 0, searchResultSet)
            return
        }

        // Any other local copy is deleted first so the download starts from nothing.
        localCatalog?.let {
            deleteLocalCatalog(it)
        }
        startDownload(provisionalItem, page, articleRefID, searchResultSet, source)
    }

    /**
     * The only caller has already checked isMobileDownloadPromptEnabled, so the info-dialog branch
     * runs only if that preference reads differently on this second call.
     */
    private suspend fun showDownloadDialogIfNeeded(
        provisionalItem: ProvisionalItem,
        page: Int,
        articleRefID: String?,
        searchResultSet: SearchResultSet?,
        source: PublicationTrackingSource,
    ) {
        if (appPrefs.isMobileDownloadPromptEnabled()) {
            showDownloadOnMobileNetworkDialog(provisionalItem, page, articleRefID, searchResultSet, source)
        } else {
            showNoNetworkDialog()
        }
    }

    /**
     * True only when a download record exists, its status is not success, and the manager also
     * reports the item as downloading; isDownloadQueuedOrRunning checks status values alone.
     */
    private fun isBeingDownloaded(provisionalItem: ProvisionalItem): Boolean {
        val info = downloadManager.getDownloadInfo(provisionalItem.customer, provisionalItem.catalog)
        return info != null && info.status != DownloadInfo.STATUS_SUCCESS && downloadManager.isDownloading(provisionalItem)
    }

    private suspend fun handleNetworkState(
        provisionalItem: ProvisionalItem,
        local: Catalog?,
        page: Int,
        articleRefID: String?,
        searchResultSet: SearchResultSet?,
        source: PublicationTrackingSource,
    ) {
        // Online goes by connection type; offline with a local record opens it without provisional
        // item, page or search data; offline with no record shows a toast.
        when {
            NetworksUtility.isConnected() -> {
                // Compared against the enum entry's type value, not the entry itself.
                if (NetworksUtility.getConnectionType() == TypeInternetConnection.TYPE_MOBILE_DATA.type) {
                    openByConnectionType(provisionalItem, page, articleRefID, searchResultSet, source)
                } else {
                    openCatalogOrStartDownload(provisionalItem, page, articleRefID, searchResultSet, source)
                }
            }
            local != null -> {
                openCatalogActivity(source, local, null, 0, null)
            }
            else -> {
                showNoNetworkAvailable()
            }
        }
    }

    /**
     * On mobile data: if downloads are allowed it downloads at once, else if prompting is enabled
     * it asks; when neither preference is set nothing happens and no message appears.
     */
    private suspend fun openByConnectionType(
        provisionalItem: ProvisionalItem,
        page: Int,
        articleRefID: String?,
        searchResultSet: SearchResultSet?,
        source: PublicationTrackingSource,
    ) {
        when {
            appPrefs.isMobileDownloadAllowed() -> {
                startDownload(provisionalItem, page, articleRefID, searchResultSet, source)
            }
            appPrefs.isMobileDownloadPromptEnabled() -> {
                showDownloadDialogIfNeeded(provisionalItem, page, articleRefID, searchResultSet, source)
            }
        }
    }

    /**
     * Positive downloads once; neutral also stores the allowance, so later mobile opens take the
     * first branch of openByConnectionType without asking; negative or cancel does nothing; a null
     * response (no helper) or any other value is only logged.
     */
    private suspend fun showDownloadOnMobileNetworkDialog(
        provisionalItem: ProvisionalItem,
        page: Int,
        articleRefID: String?,
        searchResultSet: SearchResultSet?,
        source: PublicationTrackingSource,
    ) {
        when (val response = dialogHelper?.showActionThreeDialog(
            R.string.mobile_download_title,
            R.string.mobile_download_message,
            R.string.mobile_download_positive,
            R.string.mobile_download_negative,
            R.string.mobile_download_neutral,
        )) {
            is ActionThreeDialogResponse.ActionPositive -> {
                // The download runs on the IO dispatcher whatever dispatcher the dialog call
                // resumed on.
                withContext(Dispatchers.IO) {
                    startDownload(provisionalItem, page, articleRefID, searchResultSet, source)
                }
            }
            is ActionThreeDialogResponse.ActionNeutral -> {
                appPrefs.setMobileDownloadAllowed(true)
                withContext(Dispatchers.IO) {
                    startDownload(provisionalItem, page, articleRefID, searchResultSet, source)
                }
            }
            is ActionThreeDialogResponse.ActionNegative, ActionThreeDialogResponse.CancelAction -> return
            else -> L.warn("OpenCatalogHelper", "ActionThreeDialogResponse: $response")
        }
    }

    /**
     * A Toast has to be shown on the main thread; the context and string come from the global
     * ContextHolder, not the appResources field.
     */
    private suspend fun showNoNetworkAvailable() {
        withContext(Dispatchers.Main) {
            Toast.makeText(
                ContextHolder.getInstance().context,
                ContextHolder.getInstance().appResources.getString(R.string.no_network_available),
                Toast.LENGTH_SHORT,
            ).show()
        }
    }

    /**
     * Does nothing when no dialog helper is set.
     */
    private suspend fun showNoNetworkDialog() {
        dialogHelper?.showInfoDialog(R.string.no_network_title, R.string.no_network_message)
    }

    /**
     * A failed delete is only logged with the catalog title; callers carry on, so startDownload
     * still runs after it.
     */
    private fun deleteLocalCatalog(catalog: Catalog) {
        if (!downloadManager.deleteCatalog(catalog)) {
            val message = appResources.getString(R.string.catalog_delete_failed, catalog.formattedTitle)
            Logging.warn(this, message)
        }
    }

    /**
     * A local version of 0 or less never counts as outdated; local 3 against remote 5 gives true,
     * local 0 against remote 5 gives false.
     */
    private fun isSpreadVersionOutdated(catalog: Catalog, provisionalItem: ProvisionalItem): Boolean {
        val localVersion = catalog.spreadVersion
        return localVersion > 0 && localVersion < provisionalItem.spreadVersion
    }

    private suspend fun openCatalog(
        catalog: Catalog,
        provisionalItem: ProvisionalItem,
        page: Int,
        articleRefID: String?,
        searchResultSet: SearchResultSet?,
        source: PublicationTrackingSource,
    ) {
        // Both the version check and the resource flag must hold; with the flag false, an outdated
        // copy opens as it is.
        if (isSpreadVersionOutdated(catalog, provisionalItem) && appResources.getBoolean(R.bool.show_new_version_dialog)) {
            showNewVersionAvailableDialog(catalog, provisionalItem, page, articleRefID, searchResultSet, source)
            return
        }

        when {
            articleRefID.isNullOrBlank() -> launchCatalogIntent(catalog, provisionalItem, page, searchResultSet, source)
            articleRefID == START_ARTICLE_ACTIVITY -> openStartArticle(catalog, source)
            else -> openArticle(catalog, articleRefID, source)
        }
    }

    /**
     * The first action replaces the outdated copy; the second action or cancel keeps it and opens
     * it with the same routing as openCatalog.
     */
    private suspend fun showNewVersionAvailableDialog(
        catalog: Catalog,
        provisionalItem: ProvisionalItem,
        page: Int,
        articleRefID: String?,
        searchResultSet: SearchResultSet?,
        source: PublicationTrackingSource,
    ) {
        val response = dialogHelper?.showActionDialog(
            R.string.new_version_title,
            R.string.new_version_message,
            R.string.new_version_action_one,
            R.string.new_version_action_two,
        )

        when {
            // Choosing the first action deletes the local catalog, clears the badge and downloads
            // the new version.
            response == ActionDialogResponse.ActionOne -> {
                // This mutates the ProvisionalItem passed in, so the caller's object also loses
                // the badge.
                provisionalItem.showNewBadge = false
                deleteLocalCatalog(catalog)
                startDownload(provisionalItem, page, articleRefID, searchResultSet, source)
            }
            response == ActionDialogResponse.ActionTwo || response == ActionDialogResponse.CancelAction -> {
                when {
                    articleRefID.isNullOrBlank() -> launchCatalogIntent(catalog, provisionalItem, page, searchResultSet, source)
                    articleRefID == START_ARTICLE_ACTIVITY -> openStartArticle(catalog, source)
                    else -> openArticle(catalog, articleRefID, source)
                }
            }
            else -> L.warn("OpenCatalogHelper", "ActionDialogResponse: $response")
        }
    }

    /**
     * Uses the same strings as the new-version dialog; accepting runs the replacement download,
     * declining or cancelling opens an existing catalog from the replace list.
     */
    private suspend fun showReplaceDialog(
        provisionalItem: ProvisionalItem,
        page: Int,
        articleRefID: String?,
        searchResultSet: SearchResultSet?,
        source: PublicationTrackingSource,
    ) {
        val response = dialogHelper?.showActionDialog(
            R.string.new_version_title,
            R.string.new_version_message,
            R.string.new_version_action_one,
            R.string.new_version_action_two,
        )

        when (response) {
            ActionDialogResponse.ActionOne -> {
                startReplaceProcess(provisionalItem)
            }
            ActionDialogResponse.ActionTwo, ActionDialogResponse.CancelAction -> {
                processReplaceItem(provisionalItem, page, articleRefID, searchResultSet, source)
            }
            else -> L.warn("OpenCatalogHelper", "ActionDialogResponse: $response")
        }
    }

    /**
     * Opens the first entry of replaceList that has a database row; with a null list or no stored
     * entry nothing opens, and the start-article sentinel goes to openArticle here.
     */
    private fun processReplaceItem(
        provisionalItem: ProvisionalItem,
        page: Int,
        articleRefID: String?,
        searchResultSet: SearchResultSet?,
        source: PublicationTrackingSource,
    ) {
        // Each ProvisionalReplace is destructured into customer and catalog id by component order.
        val replaceItem = provisionalItem.replaceList?.firstNotNullOfOrNull { (customer, catalogId) ->
            databaseHelper.getCatalog(customer, catalogId)
        }
        replaceItem?.let {
            if (articleRefID.isNullOrBlank()) {
                launchCatalogIntent(it, provisionalItem, page, searchResultSet, source)
            } else {
                openArticle(it, articleRefID, source)
            }
        }
    }

    /**
     * Old catalogs are deleted only when the replacement download returns true; the flag is
     * cleared either way, so this item object is not offered for replacement again.
     */
    private suspend fun startReplaceProcess(provisionalItem: ProvisionalItem) {
        withContext(Dispatchers.IO) {
            if (downloadManager.downloadReplacement(provisionalItem, false, true, true)) {
                replaceCatalogs(provisionalItem.replaceList)
            }
            provisionalItem.canThisReplaceAnExistingCatalog = false
        }
    }

    /**
     * Deletes every listed catalog that has a database row; the result of each delete is ignored.
     */
    private fun replaceCatalogs(list: List<ProvisionalReplace>?) {
        list?.forEach { (customer, catalogId) ->
            databaseHelper.getCatalog(customer, catalogId)?.let {
                downloadManager.deleteCatalog(it)
            }
        }
    }

    /**
     * No record gives false, and only the RUNNING and PENDING statuses count.
     */
    private fun isDownloadQueuedOrRunning(provisionalItem: ProvisionalItem): Boolean {
        val info = downloadManager.getDownloadInfo(provisionalItem.customer, provisionalItem.catalog)
        if (info == null) {
            return false
        }

        Logging.debug(this, "Download status is: ${info.status}")
        // A finished or failed download returns false.
        return info.status == DownloadInfo.STATUS_RUNNING || info.status == DownloadInfo.STATUS_PENDING
    }

    private fun openArticle(catalog: Catalog, articleRefID: String?, source: PublicationTrackingSource) {
        navigator.openArticle(catalog, articleRefID, source)
    }

    private fun openStartArticle(catalog: Catalog, source: PublicationTrackingSource) {
        navigator.openStartArticle(catalog, source)
    }

    /**
     * The article reference is stored before authenticating, with null sent as an empty string;
     * navigation happens only when download returns true and a catalog row exists afterwards.
     */
    private suspend fun startDownload(
        provisionalItem: ProvisionalItem,
        page: Int,
        articleRefID: String?,
        searchResultSet: SearchResultSet?,
        source: PublicationTrackingSource,
    ) {
        try {
            authenticateManager.setArticleRefId(articleRefID ?: "")
            authenticateManager.authenticate(provisionalItem.customer, provisionalItem.catalog)

            if (downloadManager.download(provisionalItem, false, true)) {
                databaseHelper.getCatalog(provisionalItem.customer, provisionalItem.catalog)?.let { catalog ->
                    when {
                        // A search result set takes priority over page and article reference and
                        // opens at page 0.
                        searchResultSet != null -> openCatalogActivity(source, catalog, provisionalItem, 0, searchResultSet)
                        articleRefID.isNullOrBlank() -> launchCatalogIntent(catalog, provisionalItem, page, null, source)
                        articleRefID == START_ARTICLE_ACTIVITY -> openStartArticle(catalog, source)
                        else -> openArticle(catalog, articleRefID, source)
                    }
                }
            } else {
                // The failure toast is shown on the main thread with a literal text, not a string
                // resource.
                withContext(Dispatchers.Main) {
                    Toast.makeText(ContextHolder.getInstance().context, "Download failed", Toast.LENGTH_SHORT).show()
                }
            }
        } catch (e: Exception) {
            // Every exception is swallowed and only non-cancellation ones are logged, so callers
            // cannot tell a download failed this way.
            if (e !is CancellationException) {
                Logging.debug(this, e.message.toString())
            }
        }
    }

    /**
     * Unlike openCatalogActivity, this uses the given catalog as it is without rereading the
     * database, and it always includes the provisional item.
     */
    private fun launchCatalogIntent(
        catalog: Catalog,
        provisionalItem: ProvisionalItem,
        page: Int,
        searchResultSet: SearchResultSet?,
        source: PublicationTrackingSource,
    ) {
        val intent = Intent().apply {
            putExtra("com.velrotor.reader.catalog", catalog)
            putExtra("com.velrotor.reader.provisional", provisionalItem)
            if (page > 0) putExtra("com.velrotor.reader.action.PAGE_TO_OPEN_ON_START", page)
            searchResultSet?.let { putExtra("com.velrotor.reader.search_result_set", it) }
            putExtra("publication_tracking_source", source.source)
        }
        navigator.startCatalogActivity(intent)
    }

    /**
     * Sets the shared dialog helper; writes happen on the main dispatcher.
     */
    private suspend fun setDialogHelper(helper: DialogHelper?) {
        // Every write to the shared field happens on the main dispatcher.
        withContext(Dispatchers.Main) {
            dialogHelper = helper
        }
    }

    companion object {
        /**
         * Sentinel value of articleRefID that means open the start article rather than a specific
         * article.
         */
        private const val START_ARTICLE_ACTIVITY = "startArticleActivity"
    }
}
