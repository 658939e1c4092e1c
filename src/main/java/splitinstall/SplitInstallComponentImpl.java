package splitinstall;

import android.content.Context;

import com.google.android.play.core.internal.f0_2;
import com.google.android.play.core.internal.h0_2;

import java.io.File;

import localtesting.LocalTestingServiceProvider;
import localtesting.LocalTestingSplitInstallService;
import localtesting.SplitFileSource;

/**
 * Wires the split install object graph from one AppModule; the providers wrapped by f0_2.b are
 * shared by every dependent built here.
 */
public final class SplitInstallComponentImpl implements SplitInstallComponentInterface {
  private final SplitInstallComponentImpl self = this;
  private final h0_2<SplitInstallService> serviceProvider;
  private final h0_2<SplitInstallInternal> internalProvider;
  private final h0_2<SplitInstallListenerRegistry> listenerRegistryProvider;
  private final h0_2<SplitLanguageRegistry> languageRegistryProvider;
  private final h0_2<EmulatedModuleStore> emulatedStoreProvider;
  private final h0_2<MainThreadSplitInstallManager> managerProvider;
  private final h0_2<File> localTestingDirProvider;
  private final h0_2<SplitFileSource> splitFileProvider;
  private final h0_2<LocalTestingSplitInstallService> externalServiceProvider;
  private final h0_2<SwitchingSplitInstallService> switchingServiceProvider;

  SplitInstallComponentImpl(AppModule appModule) {
    // One context provider feeds every dependency that needs a Context, so all use the same app
    // module.
    h0_2<Context> contextProvider = new ContextProvider(appModule);
    this.internalProvider = f0_2.b(new SplitInternalProvider(contextProvider));
    this.listenerRegistryProvider = f0_2.b(new ListenerRegistryProvider(appModule));
    this.languageRegistryProvider = f0_2.b(new SplitLanguageRegistryFactory(contextProvider));
    this.emulatedStoreProvider = f0_2.b(new EmulatedModuleStoreProvider(contextProvider));
    this.managerProvider =
        f0_2.b(
            new MainSplitInstallManagerFactory(
                this.internalProvider,
                this.listenerRegistryProvider,
                this.languageRegistryProvider,
                this.emulatedStoreProvider));
    this.localTestingDirProvider = f0_2.b(new LocalTestingDirProvider(contextProvider));
    // Left unwrapped, so the split file source is parsed again on each request.
    this.splitFileProvider = new SplitFileSourceProvider(this.localTestingDirProvider);
    this.externalServiceProvider =
        f0_2.b(
            new LocalTestingServiceProvider(
                contextProvider,
                this.localTestingDirProvider,
                this.languageRegistryProvider,
                this.splitFileProvider));
    this.switchingServiceProvider =
        f0_2.b(
            new SwitchingSplitInstallServiceFactory(
                this.managerProvider, this.externalServiceProvider, this.localTestingDirProvider));
    // Built last because it depends on the switching service provider, which in turn needs the
    // manager and local testing providers above.
    this.serviceProvider =
        f0_2.b(new SwitchingServiceProvider(appModule, this.switchingServiceProvider));
  }

  @Override
  public final SplitInstallService getSplitInstallService() {
    return this.serviceProvider.zza();
  }
}
