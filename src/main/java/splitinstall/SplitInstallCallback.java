package splitinstall;

import android.os.Bundle;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.play.core.internal.bw;
import com.google.android.play.core.splitinstall.SplitInstallException;

import java.util.ArrayList;
import java.util.List;

/**
 * The Play Store's answer to one call (bw is Play Core's callback binder): it completes the call's
 * task with the started session's id, a session's state or all sessions' states, or fails it with
 * the error code, and then lets the service connection go.
 */
final class SplitInstallCallback extends bw {
  private final SplitInstallInternal internal;
  private final TaskCompletionSource completer;

  SplitInstallCallback(SplitInstallInternal internal, TaskCompletionSource completer) {
    this.internal = internal;
    this.completer = completer;
  }

  /**
   * trySetResult ignores a second completion instead of throwing, so a late answer cannot fail.
   */
  private void complete(Object result) {
    internal.serviceConnection.b();
    completer.trySetResult(result);
  }

  /** onStartInstall */
  @Override
  public final void i(int sessionId, Bundle bundle) {
    // The bundle is ignored; the task gets only the session id.
    complete(sessionId);
  }

  /** onGetSession */
  @Override
  public final void g(int sessionId, Bundle bundle) {
    complete(SplitInstallSessionState.fromBundle(bundle));
  }

  /** onGetSessionStates */
  @Override
  public final void h(List<Bundle> bundles) {
    List<SplitInstallSessionState> states = new ArrayList<>();
    // An empty list gives an empty result, not an error.
    for (Bundle bundle : bundles) {
      states.add(SplitInstallSessionState.fromBundle(bundle));
    }
    complete(states);
  }

  /** onError */
  @Override
  public final void j(Bundle bundle) {
    // A bundle without error_code gives 0 from getInt.
    internal.serviceConnection.b();
    completer.trySetException(new SplitInstallException(bundle.getInt("error_code")));
  }

  // Answers to calls this callback is not passed to.
  @Override
  public final void b(int sessionId, Bundle bundle) {}

  @Override
  public final void k(int sessionId) {}

  @Override
  public final void c(Bundle bundle) {}

  @Override
  public final void d(Bundle bundle) {}

  @Override
  public final void e(Bundle bundle) {}

  @Override
  public final void f(Bundle bundle) {}

  @Override
  public final void l() {}

  @Override
  public final void m() {}
}
