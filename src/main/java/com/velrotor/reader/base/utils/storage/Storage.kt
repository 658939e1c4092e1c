package com.velrotor.reader.base.utils.storage

import android.os.StatFs
import com.velrotor.reader.Application
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import java.io.File
import java.io.InputStream

/**
 * The app's files; paths are relative to the folder of the storage place the settings chose
 * (INTERNAL, EXTERNAL or SD_CARD).
 */
class Storage private constructor(private val root: File?) {

    /**
     * A null root makes the path relative to the process's working directory.
     */
    fun getFile(path: String): File = File(root, path)

    fun fileExists(path: String): Boolean = getFile(path).exists()

    /** Writes [stream] to the file at [path], replacing it. */
    fun saveStream(stream: InputStream, path: String) {
        val file = getFile(path)
        // Missing parent folders are created first; opening the output stream fails without them.
        file.parentFile?.mkdirs()
        file.outputStream().use { stream.copyTo(it) }
    }

    fun deleteFile(path: String): Boolean = getFile(path).delete()

    /** The app's external folders: the shared one first, then an SD card's; null where not mounted. */
    fun getStorageDirectories(): Array<File> = Application.getContext().getExternalFilesDirs(null)

    /** The place's folder, or the folder [name] in it; null when the place is not there. */
    fun getDirectory(name: String?): File? = if (name == null) root else root?.let { File(it, name) }

    companion object {
        @JvmStatic
        fun getInstance(): Storage {
            // With no stored choice, the place is EXTERNAL.
            val storage = getStorage(ReaderPreferenceUtilities.getPreferencesString("storage_location", "EXTERNAL"))
            // A place that is not there, such as no SD card or no mounted external storage, falls
            // back to internal storage, so the root is never null here.
            return if (storage.root != null) storage else Storage(Application.getContext().filesDir)
        }

        /** The storage place of that name. */
        @JvmStatic
        fun getStorage(name: String): Storage {
            val context = Application.getContext()
            return Storage(
                when (name) {
                    "SD_CARD" -> context.getExternalFilesDirs(null).getOrNull(1)
                    "EXTERNAL" -> context.getExternalFilesDir(null)
                    else -> context.filesDir
                }
            )
        }

        @JvmStatic
        fun getAvailableBytes(stat: StatFs): Long = stat.availableBytes
    }
}
