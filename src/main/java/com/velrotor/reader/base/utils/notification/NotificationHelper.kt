package com.velrotor.reader.base.utils.notification

import androidx.core.app.NotificationManagerCompat
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.Catalog

/**
 * The app's notifications about issues: one per issue, tagged with its customer and numbered by
 * its catalog id.
 */
object NotificationHelper {

    /** Removes the notifications of [catalogs]. */
    @JvmStatic
    fun cancelNotifications(catalogs: List<Catalog>) {
        val manager = NotificationManagerCompat.from(ContextHolder.getInstance().context)
        // Tag and id together identify a notification, so both must match the values it was posted
        // with.
        catalogs.forEach { manager.cancel(it.customer, it.catalogId) }
    }
}
