/*
 * Service-scoped component, one per service instance; each of the five service injector interfaces
 * gives one service an inject method, so those services receive their fields from this graph,
 * while any service not listed here cannot be injected.
 */
package com.velrotor.areader;

import com.velrotor.reader.base.audio.download.AudioDownloadQueueService_GeneratedInjector;
import com.velrotor.reader.base.audio.download.AudioDownloadService_GeneratedInjector;
import com.velrotor.reader.base.audio.utils.AudioStreamingService_GeneratedInjector;
import com.velrotor.reader.base.network.DownloadJobService_GeneratedInjector;
import com.velrotor.reader.base.network.DownloadService_GeneratedInjector;

import dagger.hilt.android.components.ServiceComponent;

import dagger.hilt.internal.GeneratedComponent;

public abstract class AmediaApplication_HiltComponents$ServiceC implements AudioDownloadQueueService_GeneratedInjector,
    AudioDownloadService_GeneratedInjector,
    AudioStreamingService_GeneratedInjector,
    DownloadJobService_GeneratedInjector,
    DownloadService_GeneratedInjector,
    ServiceComponent,
    GeneratedComponent {
}
