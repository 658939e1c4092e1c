package com.velrotor.reader.audio.universe.queue;

/**
 * Injects AudioQueueActivity; its method joins with that class.
 */
public interface AudioQueueActivity_GeneratedInjector {
  /**
   * Fills the given activity's injected fields from the activity graph.
   */
  void injectAudioQueueActivity(AudioQueueActivity audioQueueActivity);
}
