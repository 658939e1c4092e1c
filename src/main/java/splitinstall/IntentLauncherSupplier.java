/*
 * Contract for an object that returns a SplitFileIntentLauncher on request.
 */
package splitinstall;

public interface IntentLauncherSupplier {
  SplitFileIntentLauncher getIntentLauncher();
}
