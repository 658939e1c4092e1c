package com.velrotor.reader.base.utils.storage

import com.velrotor.reader.base.ContextHolder
import java.io.File

/**
 * Files the app keeps, by their path under its files folder.
 */
class Storage private constructor(private val root: File) {

    fun getFile(path: String): File = File(root, path)

    fun fileExists(path: String): Boolean = getFile(path).exists()

    companion object {
        @JvmStatic
        fun getInstance(): Storage = Storage(ContextHolder.getInstance().context.filesDir)
    }
}
