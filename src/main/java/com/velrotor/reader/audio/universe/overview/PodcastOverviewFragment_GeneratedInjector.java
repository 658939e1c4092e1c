package com.velrotor.reader.audio.universe.overview;

/**
 * The fragment's Hilt base class casts its component to this interface to inject it.
 */
public interface PodcastOverviewFragment_GeneratedInjector {
  /**
   * Injects the dependencies of {@link PodcastOverviewFragment}.
   */
  void injectPodcastOverviewFragment(PodcastOverviewFragment podcastOverviewFragment_GeneratedInjector);
}
