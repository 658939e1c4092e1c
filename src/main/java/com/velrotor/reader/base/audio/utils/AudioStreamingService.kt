package com.velrotor.reader.base.audio.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.velrotor.reader.base.R
import dagger.hilt.android.internal.managers.ServiceComponentManager
import javax.inject.Inject

/**
 * Keeps the app in the foreground while the audio player plays, with a notification naming the
 * item playing. The player starts and stops it.
 */
class AudioStreamingService : Service() {

    @Inject lateinit var audioPlayerManager: AudioPlayerManager

    override fun onCreate() {
        (ServiceComponentManager(this).generatedComponent() as AudioStreamingService_GeneratedInjector)
            .injectAudioStreamingService(this)
        super.onCreate()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager::class.java).createNotificationChannel(
                NotificationChannel(CHANNEL, getString(R.string.audio_channel_name), NotificationManager.IMPORTANCE_LOW))
        }
        val notification = NotificationCompat.Builder(this, CHANNEL)
            .setSmallIcon(R.drawable.ic_audio_playing)
            .setContentTitle(audioPlayerManager.currentItem?.title)
            .setOngoing(true)
            .build()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK)
        } else {
            startForeground(NOTIFICATION_ID, notification)
        }
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    private companion object {
        const val CHANNEL = "audio_playback"
        const val NOTIFICATION_ID = 4711
    }
}
