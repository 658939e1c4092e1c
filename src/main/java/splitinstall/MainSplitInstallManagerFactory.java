package splitinstall;

import com.google.android.play.core.internal.h0_2;

/**
 * Provider that fetches each dependency from its provider on every call and builds a new
 * MainThreadSplitInstallManager from them.
 */
public final class MainSplitInstallManagerFactory implements h0_2 {
  private final h0_2<SplitInstallInternal> internalProvider;
  private final h0_2<SplitInstallListenerRegistry> listenerRegistryProvider;
  private final h0_2<SplitLanguageRegistry> languageRegistryProvider;
  private final h0_2<EmulatedModuleStore> emulatedStoreProvider;

  public MainSplitInstallManagerFactory(
          h0_2<SplitInstallInternal> internalProvider,
      h0_2<SplitInstallListenerRegistry> listenerRegistryProvider,
      h0_2<SplitLanguageRegistry> languageRegistryProvider,
      h0_2<EmulatedModuleStore> emulatedStoreProvider) {
    this.internalProvider = internalProvider;
    this.listenerRegistryProvider = listenerRegistryProvider;
    this.languageRegistryProvider = languageRegistryProvider;
    this.emulatedStoreProvider = emulatedStoreProvider;
  }

  @Override
  public final Object zza() {
    // Each provider is queried once here, so wrapped providers hand back shared instances.
    SplitInstallInternal internal = internalProvider.zza();
    SplitInstallListenerRegistry listenerRegistry = listenerRegistryProvider.zza();
    SplitLanguageRegistry languageRegistry = languageRegistryProvider.zza();
    EmulatedModuleStore emulatedStore = emulatedStoreProvider.zza();
    return new MainThreadSplitInstallManager(
        internal, listenerRegistry, languageRegistry, emulatedStore);
  }
}
