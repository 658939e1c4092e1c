/*
 * Builds the chain that ends in the SplitInstallService, once per instance. The context feeds the
 * internal service, the language registry, the emulated store and the local testing directory.
 * Those feed the main-thread manager and the local testing service. The manager, the local testing
 * service and the directory then feed the switching service, which the final provider returns.
 */
package splitinstall;

import android.content.Context;

import com.google.android.play.core.internal.cm;
import com.google.android.play.core.internal.co;

import java.io.File;

import localtesting.LocalTestingServiceProvider;
import localtesting.LocalTestingSplitInstallService;
import localtesting.SplitFileSource;

/**
 * Wires the split install object graph from one AppModule, with Play Core's providers (co) and
 * double check (cm); the providers wrapped by cm.b are shared by every dependent built here.
 */
public final class SplitInstallComponentImpl implements SplitInstallComponentInterface {
  private final SplitInstallComponentImpl self = this;
  private final co<SplitInstallService> serviceProvider;
  private final co<SplitInstallInternal> internalProvider;
  private final co<SplitInstallListenerRegistry> listenerRegistryProvider;
  private final co<SplitLanguageRegistry> languageRegistryProvider;
  private final co<EmulatedModuleStore> emulatedStoreProvider;
  private final co<MainThreadSplitInstallManager> managerProvider;
  private final co<File> localTestingDirProvider;
  private final co<SplitFileSource> splitFileProvider;
  private final co<LocalTestingSplitInstallService> localTestingServiceProvider;
  private final co<SwitchingSplitInstallService> switchingServiceProvider;

  /**
   * Fields are assigned in dependency order. Each is read by a later line, so reordering them
   * would read a final field before it is assigned and fail to compile.
   */
  SplitInstallComponentImpl(AppModule appModule) {
    // A single ContextProvider is shared by every context-dependent provider below.
    co<Context> contextProvider = new ContextProvider(appModule);
    this.internalProvider = cm.b(new SplitInternalProvider(contextProvider));
    this.listenerRegistryProvider = cm.b(new ListenerRegistryProvider(appModule));
    this.languageRegistryProvider = cm.b(new SplitLanguageRegistryFactory(contextProvider));
    this.emulatedStoreProvider = cm.b(new EmulatedModuleStoreProvider(contextProvider));
    // The manager factory receives the wrapped providers rather than the raw ones, so it gets
    // whatever those wrappers return.
    this.managerProvider =
        cm.b(
            new MainSplitInstallManagerFactory(
                this.internalProvider,
                this.listenerRegistryProvider,
                this.languageRegistryProvider,
                this.emulatedStoreProvider));
    this.localTestingDirProvider = cm.b(new LocalTestingDirProvider(contextProvider));
    // This is the only source here not wrapped by cm.b; the local testing service factory receives
    // it directly.
    this.splitFileProvider = new SplitFileSourceProvider(this.localTestingDirProvider);
    this.localTestingServiceProvider =
        cm.b(
            new LocalTestingServiceProvider(
                contextProvider,
                this.localTestingDirProvider,
                this.languageRegistryProvider,
                this.splitFileProvider));
    // The switching service receives the manager, the local testing service and the directory
    // source, and picks between the first two on each call.
    this.switchingServiceProvider =
        cm.b(
            new SwitchingSplitInstallServiceFactory(
                this.managerProvider,
                this.localTestingServiceProvider,
                this.localTestingDirProvider));
    // The public service comes through SwitchingServiceProvider, whose a() passes the switching
    // service through br.j before returning it.
    this.serviceProvider =
        cm.b(new SwitchingServiceProvider(appModule, this.switchingServiceProvider));
  }

  @Override
  public final SplitInstallService getSplitInstallService() {
    return this.serviceProvider.a();
  }
}
