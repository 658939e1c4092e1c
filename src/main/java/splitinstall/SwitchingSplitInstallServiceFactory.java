package splitinstall;

import com.google.android.play.core.internal.d0_2;
import com.google.android.play.core.internal.f0_2;
import com.google.android.play.core.internal.h0_2;

import java.io.File;

import localtesting.LocalTestingSplitInstallService;

/**
 * Provider that builds a SwitchingSplitInstallService from lazy wrappers, so the manager and the
 * local testing service are created only when first selected.
 */
public final class SwitchingSplitInstallServiceFactory implements h0_2 {
  private final h0_2<MainThreadSplitInstallManager> managerProvider;
  private final h0_2<LocalTestingSplitInstallService> libraryServiceProvider;
  private final h0_2<File> localTestingDirProvider;

  public SwitchingSplitInstallServiceFactory(
      h0_2<MainThreadSplitInstallManager> managerProvider,
      h0_2<LocalTestingSplitInstallService> libraryServiceProvider,
      h0_2<File> localTestingDirProvider) {
    this.managerProvider = managerProvider;
    this.libraryServiceProvider = libraryServiceProvider;
    this.localTestingDirProvider = localTestingDirProvider;
  }

  @Override
  public final Object zza() {
    // Each f0_2.a wrapper defers its provider's zza until first use.
    d0_2 manager = f0_2.a(managerProvider);
    d0_2 library = f0_2.a(libraryServiceProvider);
    d0_2 localTestingDir = f0_2.a(localTestingDirProvider);
    return new SwitchingSplitInstallService(manager, library, localTestingDir);
  }
}
