package com.velrotor.reader.utilities

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens other apps.
 */
object ApplicationUtility {

    /**
     * Starts the app when it is installed, and otherwise its page in the app store.
     */
    @JvmStatic
    fun openApplication(context: Context, packageId: String) {
        val intent = context.packageManager.getLaunchIntentForPackage(packageId)
            ?: Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageId"))
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
