package com.velrotor.reader.base.audio.download

import android.app.Service
import android.content.Intent
import android.os.IBinder
import dagger.hilt.android.internal.managers.ServiceComponentManager

/**
 * An audio download service of the service component; nothing starts it.
 */
class AudioDownloadQueueService : Service() {

    override fun onCreate() {
        (ServiceComponentManager(this).generatedComponent() as AudioDownloadQueueService_GeneratedInjector).injectAudioDownloadQueueService(this)
        // Injection runs before super.onCreate, so the members are set before the platform's
        // creation steps.
        super.onCreate()
    }

    /**
     * Binding is refused with a null binder.
     */
    override fun onBind(intent: Intent?): IBinder? = null
}
