/*
 * Sends a package's split install calls to the Play Store's service. Each public call creates a
 * TaskCompletionSource, wraps its remote call in a c_2 and hands both to run, which queues the
 * call on serviceConnection. The remote call carries a SplitInstallCallback that completes the
 * task from the service's answer. A RemoteException or a failed binding fails the task instead.
 * The static helpers build the bundles and options that the calls send.
 */
package splitinstall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.play.core.internal.ag;
import com.google.android.play.core.internal.ah;
import com.google.android.play.core.internal.aq;
import com.google.android.play.core.internal.bu;
import com.google.android.play.core.internal.bv;
import com.google.android.play.core.internal.c_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The Play Store's split install service for one package, reached through Play Core's service
 * connection (aq, the binding to the service; bv, the service's interface; ag, its logger).
 */
final class SplitInstallInternal {
  private static final ag logger = new ag("SplitInstallService");
  /**
   * setPackage limits the bind to the com.android.vending package, so no other app's service
   * answers this intent.
   */
  private static final Intent serviceIntent =
      new Intent("com.google.android.play.core.splitinstall.BIND_SPLIT_INSTALL_SERVICE")
          .setPackage("com.android.vending");

  /**
   * Package-private so that SplitInstallCallback can reach it after each answer.
   */
  final aq<bv> serviceConnection;
  private final String packageName;

  SplitInstallInternal(Context context, String packageName) {
    this.packageName = packageName;
    this.serviceConnection =
        new aq<>(context, logger, "SplitInstallService", serviceIntent, bu::b);
  }

  final Task<Integer> startInstall(List<String> moduleNames, List<String> languages) {
    TaskCompletionSource<Integer> completer = new TaskCompletionSource<>();
    // run receives the same completer, so a failed binding fails the task returned here.
    run(new StartInstallTask(this, completer, moduleNames, languages, completer), completer);
    return completer.getTask();
  }

  final Task<SplitInstallSessionState> getSessionState(int sessionId) {
    TaskCompletionSource<SplitInstallSessionState> completer = new TaskCompletionSource<>();
    // The remote call is made only from this body, which run queues; nothing is sent to the
    // service when getSessionState returns.
    run(new c_2(completer) {
      @Override
      protected void a() {
        try {
          serviceConnection.c().e(packageName, sessionId,
              new SplitInstallCallback(SplitInstallInternal.this, completer));
        } catch (RemoteException e) {
          // setException, unlike the trySet methods, throws if the task is already complete.
          completer.setException(new RuntimeException(e));
        }
      }
    }, completer);
    return completer.getTask();
  }

  final Task<List<SplitInstallSessionState>> getSessionStates() {
    TaskCompletionSource<List<SplitInstallSessionState>> completer = new TaskCompletionSource<>();
    run(new c_2(completer) {
      @Override
      protected void a() {
        try {
          serviceConnection.c().f(packageName,
              new SplitInstallCallback(SplitInstallInternal.this, completer));
        } catch (RemoteException e) {
          completer.setException(new RuntimeException(e));
        }
      }
    }, completer);
    return completer.getTask();
  }

  /** Runs the call once the service is bound; a failed binding fails the call's task. */
  private void run(c_2 call, TaskCompletionSource<?> completer) {
    com.google.android.play.core.tasks.i<Void> binding = new com.google.android.play.core.tasks.i<>();
    // Any failure of the binding task is passed on to the caller's task. trySetException ignores
    // it if the task has already completed.
    binding.c().addOnFailureListener(completer::trySetException);
    // The call runs from the overridden a(), so nothing reaches the service until
    // serviceConnection runs that body.
    serviceConnection.a(new ah(binding) {
      @Override
      protected void a() {
        call.run();
      }
    });
  }

  /**
   * Builds one bundle per name under the key module_name, in the collection's order; an empty
   * collection gives an empty list.
   */
  static List<Bundle> wrapModuleNames(Collection<String> moduleNames) {
    List<Bundle> bundles = new ArrayList<>(moduleNames.size());
    for (String moduleName : moduleNames) {
      Bundle bundle = new Bundle();
      bundle.putString("module_name", moduleName);
      bundles.add(bundle);
    }
    return bundles;
  }

  /**
   * Works like wrapModuleNames with the key language; for example, [en, nb] gives two bundles, one
   * holding en and one holding nb.
   */
  static List<Bundle> wrapLanguages(Collection<String> languages) {
    List<Bundle> bundles = new ArrayList<>(languages.size());
    for (String language : languages) {
      Bundle bundle = new Bundle();
      bundle.putString("language", language);
      bundles.add(bundle);
    }
    return bundles;
  }

  /**
   * Static accessor so other classes of the package can read the private package name.
   */
  static String packageNameOf(SplitInstallInternal internal) {
    return internal.packageName;
  }

  /** Tells the Play Store which Play Core version asks (1.9.0). */
  static Bundle createOptions() {
    Bundle options = new Bundle();
    options.putInt("playcore_version_code", 10900);
    return options;
  }

  static ag getLogger() {
    return logger;
  }
}
