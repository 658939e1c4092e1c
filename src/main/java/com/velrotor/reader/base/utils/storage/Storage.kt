package com.velrotor.reader.base.utils.storage

import com.velrotor.reader.Application
import java.io.File

/**
 * The app's files; paths are relative to its private files folder.
 */
class Storage private constructor(private val root: File) {

    fun getFile(path: String): File = File(root, path)

    fun fileExists(path: String): Boolean = getFile(path).exists()

    companion object {
        @JvmStatic
        fun getInstance(): Storage = Storage(Application.getContext().filesDir)
    }
}
