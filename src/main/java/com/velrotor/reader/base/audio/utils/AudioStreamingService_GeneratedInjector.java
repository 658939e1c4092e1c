package com.velrotor.reader.base.audio.utils;

/**
 * Injects AudioStreamingService; its method joins with that class.
 */
public interface AudioStreamingService_GeneratedInjector {
  void injectAudioStreamingService(AudioStreamingService audioStreamingService);
}
