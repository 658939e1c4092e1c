package com.velrotor.reader.base.audio.download;

/**
 * Injects AudioDownloadService; its method joins with that class.
 */
public interface AudioDownloadService_GeneratedInjector {
  /**
   * The service component implements this to fill the service's injected members.
   */
  void injectAudioDownloadService(AudioDownloadService audioDownloadService);
}
