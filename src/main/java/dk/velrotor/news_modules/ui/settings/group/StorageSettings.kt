/*
 * Builds the storage group of a settings screen. On construction it titles the storage category,
 * the storage-location list and the auto-delete list, fills the location list with mounted volumes
 * and their free space, and attaches change listeners. Choosing a new location starts a background
 * file move with a progress dialog fed by local broadcasts, and the list only takes the new value
 * once the move succeeds. Choosing an auto-delete option either clears deletion marks on
 * partial-content catalogs or starts an AutoDelete run, then stores the choice.
 */
package dk.velrotor.news_modules.ui.settings.group

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Environment
import android.os.StatFs
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.widget.Toast

import androidx.core.content.edit
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.DialogPreference

import com.velrotor.reader.Application
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.network.DownloadManager
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import com.velrotor.reader.base.utils.AutoDelete
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.ResourcesUtilities
import com.velrotor.reader.base.utils.storage.Storage
import com.velrotor.reader.utilities.RenameAndMoveFiles

import dk.velrotor.news_modules.ui.settings.stylePreference.CustomListPreference
import dk.velrotor.news_modules.ui.settings.stylePreference.CustomPreferenceCategory

import java.io.File

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

/**
 * Holds the three looked-up preferences, any of which may be null, so every setup step checks them
 * before use.
 */
class StorageSettings(
    private val activity: FragmentActivity?,
    private val resources: AppResources,
    private val mSharedPreferences: SharedPreferences,
    pref: DialogPreference.TargetFragment
) {
    // Retrieve preferences by key
    private val storageCategory = pref.findPreference<Preference>("storage_category") as CustomPreferenceCategory?
    private val storageLocation = pref.findPreference<Preference>("storage_location") as CustomListPreference?
    private val autoDelete = pref.findPreference<Preference>("auto_delete") as CustomListPreference?

    init {
        // Order matters: initPreferences sets the location entry values from resources, and
        // setupStorageLocation must run after it so the computed volume keys replace them.
        initPreferences()
        setupStorageLocation()
        setupAutoDelete()
    }

    // region Preferences init

    private fun initPreferences() {
        // Storage settings initialization
        storageCategory?.setTitle(resources.getString(R.string.storage_title))

        storageLocation?.setTitle(resources.getString(R.string.storage_location_title))
        storageLocation?.setSummary(resources.getString(R.string.preference_list_summary))
        // Only entry values are set here; populateStorageOptions later overwrites both entries and
        // values with the volumes actually found.
        storageLocation?.setEntryValues(resources.getStringArray(R.array.storage_location_values))

        // Auto delete settings initialization
        autoDelete?.setTitle(resources.getFormattedString(R.string.auto_delete_title_format, resources.getString(R.string.auto_delete_title_value)))
        autoDelete?.setSummary(resources.getString(R.string.preference_list_summary))
        autoDelete?.setEntries(resources.getStringArray(R.array.auto_delete_options))
        autoDelete?.setEntryValues(resources.getStringArray(R.array.auto_delete_values))

    }

    // endregion

    private fun populateStorageOptions(preference: CustomListPreference) {
        // Parallel lists: the label at index i belongs to the key at index i, so both are always
        // appended together.
        val availableOptions = mutableListOf<SpannableString>()
        val availableKeys = mutableListOf<CharSequence>()

        // Index 1 of the returned directories is treated as the SD card and index 0 as external
        // storage, so the SD card appears first in the list when present.
        val files = Storage.getInstance().getStorageDirectories()

        // Check SD Card
        if (files.size > 1 && files[1] != null) {
            val sdCardDir = files[1]
            // The SD card is checked with its own per-directory state, while external storage
            // below uses the primary external storage state.
            if (sdCardDir.exists() && isStorageMounted(sdCardDir)) {
                val freeSpace = Storage.getAvailableBytes(StatFs(sdCardDir.absolutePath))
                availableOptions.add(createSizeSummary(resources.getString(R.string.storage_sd_card), freeSpace))
                availableKeys.add("SD_CARD")
            }
        }

        // Check External storage
        if (files.isNotEmpty() && files[0] != null) {
            val externalDir = files[0]
            if (externalDir.exists() && Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                val freeSpace = Storage.getAvailableBytes(StatFs(externalDir.absolutePath))
                availableOptions.add(createSizeSummary(resources.getString(R.string.storage_external), freeSpace))
                availableKeys.add("EXTERNAL")
            }
        }

        // If neither volume is mounted, both arrays are empty and the list offers no choices.
        preference.setEntries(availableOptions.toTypedArray())
        preference.setEntryValues(availableKeys.toTypedArray())
        // The stored location, or EXTERNAL if none, is written back and selected even when that
        // volume was not listed.
        val defaultStorage = ReaderPreferenceUtilities.getPreferencesString("storage_location", "EXTERNAL")
        setStorageValueAndSummary(preference, defaultStorage)
    }

    private fun setupStorageListener(preference: CustomListPreference) {
        // Enabled state is decided once at setup, so a download started later does not disable the
        // list.
        val isEnabled = !DownloadManager().isDownloading()
        preference.setEnabled(isEnabled)

        preference.setOnPreferenceChangeListener { changedPreference, newValue ->
            onStorageLocationChanged(preference, changedPreference, newValue)
        }
    }

    private fun onStorageLocationChanged(
        storageLocation: CustomListPreference,
        preference: Preference,
        newValue: Any
    ): Boolean {
        // A missing stored value counts as EXTERNAL, so choosing EXTERNAL first time causes no
        // move.
        val newStorage = newValue as String
        val oldStorage = mSharedPreferences.getString("storage_location", "EXTERNAL")

        // A move only starts when the chosen location differs from the stored one and an activity
        // exists to host the progress dialog; the list then keeps its value until the files have
        // moved, when the move sets the new one.
        if (newStorage != oldStorage && activity != null && oldStorage != null) {
            val progressDialog = ProgressDialog(activity)
            progressDialog.setMessage(resources.getString(R.string.moving_files_message))
            progressDialog.setCancelable(false)
            progressDialog.isIndeterminate = false
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            progressDialog.show()

            // Progress counts arrive as Long extras and are cut to Int; updates are applied only
            // while the dialog is still showing.
            val mBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    if ("com.velrotor.reader.file.moved.action" == intent.action) {
                        val movedFiles = intent.getLongExtra("com.velrotor.areader.moved_files", 0L).toInt()
                        val totalFiles = intent.getLongExtra("com.velrotor.areader.total_files", 0L).toInt()
                        if (progressDialog.isShowing) {
                            progressDialog.max = totalFiles
                            progressDialog.progress = movedFiles
                        }
                    }
                }
            }

            LocalBroadcastManager.getInstance(storageLocation.getContext()).registerReceiver(
                mBroadcastReceiver,
                IntentFilter("com.velrotor.reader.file.moved.action")
            )

            moveArticleToNewStorage(activity, newStorage, oldStorage, storageLocation, progressDialog)
            // Returning false keeps the old selection; moveFileConfirmation sets the new value
            // after a successful move.
            return false
        }

        // Reached when the value is unchanged or no activity exists; the list then accepts the
        // choice with no file move.
        return true
    }


    // Utility function for creating storage size summary
    private fun createSizeSummary(title: String, freeBytes: Long): SpannableString {
        // Negative byte counts produce the bare title. Otherwise bytes divide by 1024 three times
        // with one decimal: 1610612736 gives "1.5 GB" followed by the free-space label.
        val spanned = if (freeBytes >= 0) {
            val base = 1024.0
            val nf = java.text.DecimalFormat()
            nf.minimumFractionDigits = 1
            nf.maximumFractionDigits = 1
            val freeSpaceText = "${nf.format(freeBytes / base / base / base)} GB ${resources.getString(R.string.storage_free)}"
            SpannableString("$title\n$freeSpaceText").apply {
                // Both spans start at title.length, so the newline and size line shrink to 80% and
                // turn gray while the title keeps its style.
                setSpan(RelativeSizeSpan(0.8f), title.length, length, 0)
                setSpan(ForegroundColorSpan(Color.GRAY), title.length, length, 0)
            }
        } else {
            SpannableString(title)
        }
        return spanned
    }


    /**
     * Launches a separate coroutine and returns immediately, so callers do not wait for the value
     * to be saved; the preference write happens on IO and the list update on Main.
     */
    private suspend fun moveFileConfirmation(preference: ListPreference, destination: String) {
        activity?.lifecycleScope?.launch(Dispatchers.IO) {
            ReaderPreferenceUtilities.putPreferencesString("storage_location", destination)
            withContext(Dispatchers.Main) {
                setStorageValueAndSummary(preference, destination)
            }
        }
    }

    /**
     * Only SD_CARD, EXTERNAL and INTERNAL are accepted; each stores the key and selects it. Any
     * other string is logged and leaves both untouched.
     */
    private fun setStorageValueAndSummary(preference: ListPreference, destination: String) {
        when (destination) {
            "SD_CARD" -> {
                ReaderPreferenceUtilities.putPreferencesString("storage_location", "SD_CARD")
                preference.setValue("SD_CARD")
            }
            "EXTERNAL" -> {
                ReaderPreferenceUtilities.putPreferencesString("storage_location", "EXTERNAL")
                preference.setValue("EXTERNAL")
            }
            "INTERNAL" -> {
                ReaderPreferenceUtilities.putPreferencesString("storage_location", "INTERNAL")
                preference.setValue("INTERNAL")
            }
            else -> {
                Logging.error(TAG,"Error on setStorageValueAndSummary")
            }
        }
    }

    private fun setupAutoDelete() {
        // The category is needed as well, because a disabled feature removes autoDelete from it.
        if (autoDelete == null || storageCategory == null)
            return

        // The feature flag is read from the application's resources, not the injected resources.
        if (!Application.getAppResources().getBoolean(R.bool.auto_delete_enabled)) {
            storageCategory.removePreference(autoDelete)
            return
        }

        val defaultAutoDelete = resources.getString(R.string.auto_delete_title_value)
        autoDelete.setTitle(resources.getFormattedString(R.string.auto_delete_title_format, defaultAutoDelete))

        val autoDeleteValueOption = resources.getStringArray(R.array.auto_delete_values)
        val autoDeleteDefaultValue = resources.getString(R.string.auto_delete_default_value)

        // The default is applied only when it appears in the value array and the list has no value
        // yet.
        if (autoDeleteValueOption.contains(autoDeleteDefaultValue) && autoDelete.getValue() == null) {
            try {
                // contains was checked first, so indexOf cannot return -1 here.
                val index = autoDeleteValueOption.indexOf(autoDeleteDefaultValue)
                autoDelete.setValue(autoDeleteValueOption[index])
            } catch (ex: Exception) {
                Logging.error(TAG, "Error into setting the default value of from auto_delete_values")
            }
        } else {
            Logging.error(TAG, "The default value of auto_delete_default_value is not present into our range criteria")
        }

        autoDelete.setOnPreferenceChangeListener {  preference, newValue ->
            onAutoDeleteChanged(autoDeleteValueOption, preference, newValue)
        }
    }

    private fun onAutoDeleteChanged(
        autoDeleteOption: Array<String>,
        preference: Preference,
        newValue: Any
    ): Boolean {
        // The last value in the options array is treated as the off setting: every partial-content
        // catalog marked for deletion is unmarked and saved.
        if (newValue == autoDeleteOption.last()) {
            activity?.lifecycleScope?.launch(Dispatchers.IO) {
                // Locks the AutoDelete class object, so this runs serialized with any other code
                // holding that same monitor.
                synchronized(AutoDelete::class.java) {
                    val db = DatabaseHelper.getDatabaseHelper()
                    val partialContentCatalogs = db.getCatalogs(null, null, "partialcontent = '${Catalog.getPartialContentType().name}'")
                    // Iterates a copy of the returned list while catalogs are updated in the
                    // database.
                    for (catalog in ArrayList(partialContentCatalogs)) {
                        if (catalog.isMarkedForDeletion()) {
                            catalog.setMarkedForDeletion(false)
                            db.updateCatalog(catalog)
                        }
                    }
                }
            }
        } else {
            // Any other value starts a fresh AutoDelete on its own thread, but only if the feature
            // flag is still on.
            activity?.lifecycleScope?.launch(Dispatchers.IO) {
                val currentContext = ContextHolder.getInstance().getAppResources()
                if (currentContext.getBoolean(R.bool.auto_delete_enabled)) {
                    val autoDelete = AutoDelete()
                    Thread(autoDelete).start()
                }
            }
        }

        // Stores the raw chosen value under auto_delete; the cast fails if the value is not a
        // String.
        mSharedPreferences.edit {
            putString("auto_delete", newValue as String)
        }

        // Returning true lets the list accept the new value.
        return true
    }

    private fun setupStorageLocation() {
        if (storageLocation == null)
            return

        // Options are filled before the listener is attached, so setting the stored value does not
        // trigger a move.
        populateStorageOptions(storageLocation)
        setupStorageListener(storageLocation)
    }

    @SuppressLint("ObsoleteSdkInt")
    private fun isStorageMounted(storageDir: File): Boolean {
        // Compares the state of the volume that holds this directory against mounted.
        return Environment.getStorageState(storageDir) == Environment.MEDIA_MOUNTED
    }

    private fun moveArticleToNewStorage(
        activity: FragmentActivity,
        newStorage: String,
        oldStorage: String,
        storageSetting: ListPreference,
        storageDialog: ProgressDialog
    ) {
        // Runs on IO in the activity's lifecycle scope, so the move is cancelled if the activity
        // is destroyed.
        activity.lifecycleScope.launch(Dispatchers.IO) {
            val oldDir =
                Storage.getStorage(oldStorage).getDirectory(null)
            val newDir =
                Storage.getStorage(newStorage).getDirectory(null)
            // If either location has no directory the move ends silently, closing the dialog
            // and leaving the stored location unchanged.
            if (oldDir == null || newDir == null) {
                withContext(Dispatchers.Main) {
                    storageDialog.dismiss()
                }
                return@launch
            }

            try {
                val renameAndMoveFiles = RenameAndMoveFiles()
                renameAndMoveFiles.moveFiles(oldDir, newDir)
                // An unsuccessful move closes the dialog without saving the new location; only a
                // thrown exception writes the old location back.
                if (!renameAndMoveFiles.isSuccessful()) {
                    withContext(Dispatchers.Main) {
                        storageDialog.dismiss()
                    }
                    return@launch
                }

                // Saving the new location runs in its own coroutine, so the dialog below may close
                // before the list shows the new value.
                moveFileConfirmation(storageSetting, newStorage)

                withContext(Dispatchers.Main) {
                    storageDialog.dismiss()
                }
            } catch (e: Exception) {
                // The toast and the dialog are the main thread's, so they are handled there.
                withContext(Dispatchers.Main) {
                    Toast.makeText(
                        activity,
                        ResourcesUtilities.getString(R.string.error_moving_files),
                        Toast.LENGTH_SHORT
                    ).show()
                    storageDialog.dismiss()
                }
                // After a thrown exception the old location is written back and reselected,
                // undoing nothing on disk.
                moveFileConfirmation(storageSetting, oldStorage)
                Logging.error(TAG, "Error on moving the files from $oldStorage to $newStorage")
            }
        }
    }

    companion object {
         /**
          * Tag passed to every Logging.error call in this class.
          */
         val TAG : String = StorageSettings::class.java.simpleName
    }

}
