/*
 * Routes every SplitInstallService call to one of two implementations, chosen anew on each call.
 * The local testing service is used when the directory source yields a non-null File, and the
 * main-thread manager is used otherwise. Register and unregister reach the same implementation
 * only while the directory result stays the same between the two calls.
 */
package splitinstall;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.internal.ck;

import java.io.File;
import java.util.List;

import localtesting.LocalTestingSplitInstallService;

final class SwitchingSplitInstallService implements SplitInstallService {
  private final ck<MainThreadSplitInstallManager> managerProvider;
  private final ck<LocalTestingSplitInstallService> localTestingServiceProvider;
  private final ck<File> localTestingDirProvider;

  SwitchingSplitInstallService(
      ck<MainThreadSplitInstallManager> managerProvider,
      ck<LocalTestingSplitInstallService> localTestingServiceProvider,
      ck<File> localTestingDirProvider) {

    this.managerProvider = managerProvider;
    this.localTestingServiceProvider = localTestingServiceProvider;
    this.localTestingDirProvider = localTestingDirProvider;
  }

  // Uses the local testing service only when a local testing directory is configured.
  private final SplitInstallService selectService() {
    // The directory source is queried on every call, but only the source for the chosen branch is
    // asked for its service.
    return this.localTestingDirProvider.a() == null
        ? this.managerProvider.a()
        : this.localTestingServiceProvider.a();
  }

  @Override
  public final Task<SplitInstallSessionState> getSessionState(int sessionId) {
    return selectService().getSessionState(sessionId);
  }

  @Override
  public final Task<List<SplitInstallSessionState>> getSessionStates() {
    return selectService().getSessionStates();
  }

  @Override
  public final Task<Integer> startInstall(SplitInstallRequest request) {
    return selectService().startInstall(request);
  }

  @Override
  public final void registerListener(SplitInstallStateUpdatedListener listener) {
    selectService().registerListener(listener);
  }

  @Override
  public final void unregisterListener(SplitInstallStateUpdatedListener listener) {
    selectService().unregisterListener(listener);
  }
}
