/*
 * Builds PodcastModule objects for Dagger from six providers held in fields. Each get call asks
 * every provider for a value and passes five of them to the constructor through newInstance. It
 * then writes the audio player manager into a field through PodcastModule_MembersInjector and
 * returns the object only after both steps.
 */
package com.velrotor.reader.audio.universe.module;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.audio.AudioRepository;
import com.velrotor.reader.base.audio.utils.AudioPlayerManager;
import com.velrotor.reader.base.navigator.Navigator;
import com.velrotor.reader.base.preferences.AudioPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PodcastModule_Factory implements Factory<PodcastModule> {
  private final Provider<AudioRepository> audioRepositoryProvider;

  private final Provider<AudioPreferences> audioPreferencesProvider;

  private final Provider<AppResources> appResourcesProvider;

  private final Provider<Navigator> navigatorProvider;

  private final Provider<PodcastModule.PodcastModuleClicks> clicksProvider;

  private final Provider<AudioPlayerManager> audioPlayerManagerProvider;

  public PodcastModule_Factory(Provider<AudioRepository> audioRepositoryProvider,
      Provider<AudioPreferences> audioPreferencesProvider, Provider<AppResources> appResourcesProvider,
      Provider<Navigator> navigatorProvider, Provider<PodcastModule.PodcastModuleClicks> clicksProvider,
      Provider<AudioPlayerManager> audioPlayerManagerProvider) {
    this.audioRepositoryProvider = audioRepositoryProvider;
    this.audioPreferencesProvider = audioPreferencesProvider;
    this.appResourcesProvider = appResourcesProvider;
    this.navigatorProvider = navigatorProvider;
    this.clicksProvider = clicksProvider;
    this.audioPlayerManagerProvider = audioPlayerManagerProvider;
  }

  @Override
  public PodcastModule get() {
    // The providers are queried on every call and nothing here caches the result, so any sharing
    // of instances depends on the providers.
    PodcastModule instance = newInstance(audioRepositoryProvider.get(), audioPreferencesProvider.get(),
        appResourcesProvider.get(), navigatorProvider.get(), clicksProvider.get());
    // Field injection runs after construction, so the PodcastModule constructor cannot yet see the
    // injected audio player manager.
    PodcastModule_MembersInjector.setAudioPlayerManager(instance, audioPlayerManagerProvider.get());
    return instance;
  }

  /**
   * Static, so a caller holding plain values can build the object without providers, though this
   * path leaves the audio player manager field unset.
   */
  public static PodcastModule newInstance(AudioRepository audioRepository,
      AudioPreferences audioPreferences, AppResources appResources, Navigator navigator,
      PodcastModule.PodcastModuleClicks clicks) {
    return new PodcastModule(audioRepository, audioPreferences, appResources, navigator, clicks);
  }
}
