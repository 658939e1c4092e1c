/*
 * Hosts PodcastOverviewFragment in the content area, passing on the podcast id from the intent
 * extra stored under PODCAST_ID.
 */
package com.velrotor.reader.audio.universe.overview

import android.os.Bundle
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.network.repository.KioskRepository
import javax.inject.Inject

/**
 * Shows the episodes of the podcast whose id the intent carries.
 */
class PodcastOverviewActivity : Hilt_PodcastOverviewActivity() {

    /**
     * BaseKtActivity declares these properties open without Inject; overriding them with Inject
     * makes this screen's injection fill them.
     */
    @Inject override lateinit var kioskRepository: KioskRepository
    @Inject override lateinit var navigator: Navigator

    companion object {
        const val PODCAST_ID = "podcast_id"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            // The extra is required: the !! throws when the intent carries no podcast id.
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, PodcastOverviewFragment.newInstance(intent.getStringExtra(PODCAST_ID)!!))
                .commit()
        }
    }
}
