package com.velrotor.reader.base.navigator

import android.app.Activity
import android.content.Intent
import com.velrotor.reader.audio.universe.overview.PodcastOverviewActivity
import com.velrotor.reader.audio.universe.queue.AudioQueueActivity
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

    /** Opens the episodes of the podcast. */
    fun openPodcast(id: String) {
        activity?.let { it.startActivity(Intent(it, PodcastOverviewActivity::class.java).putExtra(PodcastOverviewActivity.PODCAST_ID, id)) }
    }

    /** The podcast tab's toolbar action: opens the play queue. */
    fun openToolbarAction() {
        activity?.let { it.startActivity(Intent(it, AudioQueueActivity::class.java)) }
    }
}
