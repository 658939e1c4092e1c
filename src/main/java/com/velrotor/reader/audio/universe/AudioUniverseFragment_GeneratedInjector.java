package com.velrotor.reader.audio.universe;

/**
 * The fragment's Hilt base class casts its component to this interface to inject it.
 */
public interface AudioUniverseFragment_GeneratedInjector {
  /**
   * Injects the dependencies of {@link AudioUniverseFragment}.
   */
  void injectAudioUniverseFragment(AudioUniverseFragment audioUniverseFragment_GeneratedInjector);
}
