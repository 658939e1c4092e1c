/*
 * Contract for an object graph that exposes a SplitInstallService.
 */
package splitinstall;

public interface SplitInstallComponentInterface {
  SplitInstallService getSplitInstallService();
}
