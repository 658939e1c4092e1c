package com.velrotor.reader.base.audio.download;

/**
 * Injects AudioDownloadQueueService; its method joins with that class.
 */
public interface AudioDownloadQueueService_GeneratedInjector {
  /**
   * The service component implements this to fill the service's injected members.
   */
  void injectAudioDownloadQueueService(AudioDownloadQueueService audioDownloadQueueService);
}
