package com.velrotor.reader.audio.universe.overview;

/**
 * Injects PodcastOverviewActivity; its method joins with that class.
 */
public interface PodcastOverviewActivity_GeneratedInjector {
  /**
   * Fills the given activity's injected fields from the activity graph.
   */
  void injectPodcastOverviewActivity(PodcastOverviewActivity podcastOverviewActivity);
}
