package com.velrotor.reader.base.audio.utils

import android.app.Service
import android.content.Intent
import android.os.IBinder
import dagger.hilt.android.internal.managers.ServiceComponentManager

/**
 * An audio streaming service of the service component; nothing starts it.
 */
class AudioStreamingService : Service() {

    override fun onCreate() {
        (ServiceComponentManager(this).generatedComponent() as AudioStreamingService_GeneratedInjector)
            .injectAudioStreamingService(this)
        super.onCreate()
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
