/*
 * Listener type fixed to SplitInstallSessionState updates through StateUpdatedListener.
 */
package splitinstall;

import com.google.android.play.core.listener.StateUpdatedListener;

public interface SplitInstallStateUpdatedListener
    extends StateUpdatedListener<SplitInstallSessionState> {}
