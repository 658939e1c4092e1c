/*
 * Stores an AudioPlayerManager in a PodcastModule's field directly, with no null check; the
 * factory calls this after construction.
 */
package com.velrotor.reader.audio.universe.module;

import com.velrotor.reader.base.audio.utils.AudioPlayerManager;

public final class PodcastModule_MembersInjector {
  public static void setAudioPlayerManager(PodcastModule instance,
      AudioPlayerManager audioPlayerManager) {
    instance.audioPlayerManager = audioPlayerManager;
  }
}
