/*
 * Wraps the manager, local testing service and directory sources with cm.c, and builds a
 * SwitchingSplitInstallService that holds the three wrappers as ck values.
 */
package splitinstall;

import com.google.android.play.core.internal.ck;
import com.google.android.play.core.internal.cm;
import com.google.android.play.core.internal.co;

import java.io.File;

import localtesting.LocalTestingSplitInstallService;

public final class SwitchingSplitInstallServiceFactory implements co {
  private final co<MainThreadSplitInstallManager> managerProvider;
  private final co<LocalTestingSplitInstallService> localTestingServiceProvider;
  private final co<File> localTestingDirProvider;

  public SwitchingSplitInstallServiceFactory(
      co<MainThreadSplitInstallManager> managerProvider,
      co<LocalTestingSplitInstallService> localTestingServiceProvider,
      co<File> localTestingDirProvider) {
    this.managerProvider = managerProvider;
    this.localTestingServiceProvider = localTestingServiceProvider;
    this.localTestingDirProvider = localTestingDirProvider;
  }

  /**
   * Every call creates new wrappers and a new switching service, and no source's a() is called
   * directly in this method.
   */
  @Override
  public final Object a() {
    // Each cm.c wrapper defers its provider's a() until first use.
    ck manager = cm.c(managerProvider);
    ck localTesting = cm.c(localTestingServiceProvider);
    ck localTestingDir = cm.c(localTestingDirProvider);
    // The arguments must follow the constructor's order: manager, local testing service, then
    // directory.
    return new SwitchingSplitInstallService(manager, localTesting, localTestingDir);
  }
}
