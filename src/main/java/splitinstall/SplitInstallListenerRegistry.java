/*
 * Keeps one process-wide set of listeners in registration order and drops duplicates.
 * notifyListeners copies the set under the lock and calls each listener outside it.
 */
package splitinstall;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The app's one set of split install listeners; each is told every session state reported.
 */
public final class SplitInstallListenerRegistry {
  private static SplitInstallListenerRegistry instance;
  private final Set<SplitInstallStateUpdatedListener> listeners = new LinkedHashSet<>();

  private SplitInstallListenerRegistry() {}

  /**
   * The context is never read: every call returns the same instance, whatever context it is given.
   */
  public static synchronized SplitInstallListenerRegistry getInstance(Context context) {
    if (instance == null) {
      instance = new SplitInstallListenerRegistry();
    }
    return instance;
  }

  public synchronized void registerListener(SplitInstallStateUpdatedListener listener) {
    listeners.add(listener);
  }

  public synchronized void unregisterListener(SplitInstallStateUpdatedListener listener) {
    listeners.remove(listener);
  }

  public void notifyListeners(SplitInstallSessionState state) {
    ArrayList<SplitInstallStateUpdatedListener> current;
    synchronized (this) {
      // Copying under the lock lets a listener register or unregister during its own update
      // without a ConcurrentModificationException; such a change takes effect only from the next
      // state.
      current = new ArrayList<>(listeners);
    }
    for (SplitInstallStateUpdatedListener listener : current) {
      listener.onStateUpdate(state);
    }
  }
}
