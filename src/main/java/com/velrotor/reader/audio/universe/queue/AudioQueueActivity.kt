/*
 * Hosts AudioQueueFragment in the content area. It adds the fragment only on first creation, so a
 * recreated screen keeps the restored fragment.
 */
package com.velrotor.reader.audio.universe.queue

import android.os.Bundle
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.network.repository.KioskRepository
import javax.inject.Inject

/**
 * Shows the play queue.
 */
class AudioQueueActivity : Hilt_AudioQueueActivity() {

    /**
     * Inject on these overrides fills the properties that BaseKtActivity declares open.
     */
    @Inject override lateinit var kioskRepository: KioskRepository
    @Inject override lateinit var navigator: Navigator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, AudioQueueFragment()).commit()
        }
    }
}
