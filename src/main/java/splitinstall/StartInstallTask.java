/*
 * Runs one start-install call for SplitInstallInternal. It builds a single argument list of
 * wrapped module names followed by wrapped languages. It sends that list, with the package name,
 * options and a SplitInstallCallback, through the service connection. The outcome is routed to
 * completer.
 */
package splitinstall;

import android.os.RemoteException;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.play.core.internal.c_2;

import java.util.Collection;
import java.util.List;

final class StartInstallTask extends c_2 {
  final SplitInstallInternal service;
  final Collection moduleNames;
  final Collection languages;
  final TaskCompletionSource completer;

  StartInstallTask(
      SplitInstallInternal service,
      TaskCompletionSource taskCallback,
      Collection moduleNames,
      Collection languages,
      TaskCompletionSource completer) {
    // taskCallback goes to the superclass while completer is kept here; the two are used
    // separately.
    super(taskCallback);
    this.service = service;
    this.moduleNames = moduleNames;
    this.languages = languages;
    this.completer = completer;
  }

  @Override
  protected final void a() {
    List list = SplitInstallInternal.wrapModuleNames(moduleNames);
    list.addAll(SplitInstallInternal.wrapLanguages(languages));

    try {
      this.service.serviceConnection.c().c(
          SplitInstallInternal.packageNameOf(this.service),
          list,
          SplitInstallInternal.createOptions(),
          new SplitInstallCallback(this.service, this.completer));
    } catch (RemoteException e) {
      // A RemoteException is logged with the requested names and set on completer as a
      // RuntimeException, so the caller's task fails instead of never completing.
      SplitInstallInternal.getLogger().c(
          e, "startInstall(%s,%s)", this.moduleNames, this.languages);

      this.completer.setException(new RuntimeException(e));
    }
  }
}
