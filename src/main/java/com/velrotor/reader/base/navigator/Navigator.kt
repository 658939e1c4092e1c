package com.velrotor.reader.base.navigator

import android.app.Activity
import java.lang.ref.WeakReference
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Opens the app's screens from the activity in front.
 */
@Singleton
open class Navigator @Inject constructor() {

    private var activityReference = WeakReference<Activity>(null)

    var activity: Activity?
        get() = activityReference.get()
        set(value) {
            activityReference = WeakReference(value)
        }
}
