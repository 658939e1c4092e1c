/*
 * Assembles a MainThreadSplitInstallManager from four injected sources. On each a() call it
 * fetches internal, listener registry, language registry and emulated store in that order and
 * passes them to the constructor.
 */
package splitinstall;

import com.google.android.play.core.internal.co;

public final class MainSplitInstallManagerFactory implements co {
  private final co<SplitInstallInternal> internalProvider;
  private final co<SplitInstallListenerRegistry> listenerRegistryProvider;
  private final co<SplitLanguageRegistry> languageRegistryProvider;
  private final co<EmulatedModuleStore> emulatedStoreProvider;

  public MainSplitInstallManagerFactory(
      co<SplitInstallInternal> internalProvider,
      co<SplitInstallListenerRegistry> listenerRegistryProvider,
      co<SplitLanguageRegistry> languageRegistryProvider,
      co<EmulatedModuleStore> emulatedStoreProvider) {
    this.internalProvider = internalProvider;
    this.listenerRegistryProvider = listenerRegistryProvider;
    this.languageRegistryProvider = languageRegistryProvider;
    this.emulatedStoreProvider = emulatedStoreProvider;
  }

  /**
   * Every call constructs a new manager. Whether its dependencies are shared with other callers
   * depends only on what the four injected sources return.
   */
  @Override
  public final Object a() {
    SplitInstallInternal internal = internalProvider.a();
    SplitInstallListenerRegistry listenerRegistry = listenerRegistryProvider.a();
    SplitLanguageRegistry languageRegistry = languageRegistryProvider.a();
    EmulatedModuleStore emulatedStore = emulatedStoreProvider.a();
    return new MainThreadSplitInstallManager(
        internal, listenerRegistry, languageRegistry, emulatedStore);
  }
}
