package com.velrotor.reader.audio.universe.queue;

/**
 * The fragment's Hilt base class casts its component to this interface to inject it.
 */
public interface AudioQueueFragment_GeneratedInjector {
  /**
   * Injects the dependencies of {@link AudioQueueFragment}.
   */
  void injectAudioQueueFragment(AudioQueueFragment audioQueueFragment_GeneratedInjector);
}
