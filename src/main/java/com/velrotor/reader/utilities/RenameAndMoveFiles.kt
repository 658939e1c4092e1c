package com.velrotor.reader.utilities

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velrotor.reader.Application
import java.io.File
import java.io.IOException

/**
 * Moves the app's files from one storage folder to another, telling its progress by local
 * broadcast after each file.
 */
class RenameAndMoveFiles {

    private var successful = false

    fun isSuccessful(): Boolean = successful

    /** Moves every file under [from] to the same path under [to]; a file that cannot move stops the move. */
    fun moveFiles(from: File, to: File) {
        val files = from.walkTopDown().filter { it.isFile }.toList()
        var moved = 0L
        successful = true
        for (file in files) {
            val target = File(to, file.relativeTo(from).path)
            target.parentFile?.mkdirs()
            if (!file.renameTo(target)) {
                try {
                    file.copyTo(target, overwrite = true)
                    file.delete()
                } catch (e: IOException) {
                    successful = false
                    return
                }
            }
            moved++
            LocalBroadcastManager.getInstance(Application.getContext()).sendBroadcast(
                Intent("com.velrotor.reader.file.moved.action")
                    .putExtra("com.velrotor.areader.moved_files", moved)
                    .putExtra("com.velrotor.areader.total_files", files.size.toLong())
            )
        }
    }
}
