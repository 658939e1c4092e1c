/*
 * Contract for launching a list of intents with a completion callback.
 */
package splitinstall;

import android.content.Intent;

import java.util.List;

public interface SplitFileIntentLauncher {
  void launchIntents(List<Intent> intents, IntentLaunchCallback callback);
}
