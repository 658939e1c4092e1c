package com.velrotor.reader.audio.universe.module;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.audio.AudioRepository;
import com.velrotor.reader.base.navigator.Navigator;
import com.velrotor.reader.base.preferences.AudioPreferences;

import dagger.internal.b_2;

/**
 * newInstance passes all five arguments straight to the PodcastModule constructor in the same
 * order, so that signature must match.
 */
public final class PodcastModule_Factory implements b_2<PodcastModule> {
  public static PodcastModule newInstance(AudioRepository audioRepository,
      AudioPreferences audioPreferences, AppResources appResources, Navigator navigator,
      PodcastModule.PodcastModuleClicks clicks) {
    return new PodcastModule(audioRepository, audioPreferences, appResources, navigator, clicks);
  }
}
