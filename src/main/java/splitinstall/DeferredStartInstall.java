/*
 * Reports the request to the manager's listener registry as INSTALLED with NO_ERROR. It uses
 * session id 0 and zero bytes because no session is opened and nothing is downloaded.
 */
package splitinstall;

import com.google.android.play.core.splitinstall.model.SplitInstallErrorCode;
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus;

/**
 * Tells the listeners that a request whose splits are all present is installed.
 */
final class DeferredStartInstall implements Runnable {
  private final MainThreadSplitInstallManager manager;
  private final SplitInstallRequest request;

  DeferredStartInstall(MainThreadSplitInstallManager manager, SplitInstallRequest request) {
    this.manager = manager;
    this.request = request;
  }

  @Override
  public final void run() {
    // The language locales pass through the manager's languageTagsFor, because the state holds its
    // languages as a list of strings.
    MainThreadSplitInstallManager.listenerRegistryOf(manager)
        .notifyListeners(
            SplitInstallSessionState.create(
                0,
                SplitInstallSessionStatus.INSTALLED,
                SplitInstallErrorCode.NO_ERROR,
                0,
                0,
                request.getModuleNames(),
                MainThreadSplitInstallManager.languageTagsFor(request.getLanguages())));
  }
}
