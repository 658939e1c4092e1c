/*
 * Contract for starting split installs, querying one or all session states, and registering or
 * unregistering state listeners.
 */
package splitinstall;

import com.google.android.gms.tasks.Task;

import java.util.List;

public interface SplitInstallService {
  Task<Integer> startInstall(SplitInstallRequest request);

  Task<SplitInstallSessionState> getSessionState(int sessionId);

  Task<List<SplitInstallSessionState>> getSessionStates();

  void registerListener(SplitInstallStateUpdatedListener listener);

  void unregisterListener(SplitInstallStateUpdatedListener listener);
}
