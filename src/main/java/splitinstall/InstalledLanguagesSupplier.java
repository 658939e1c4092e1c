/*
 * Contract for supplying a set of installed language names.
 */
package splitinstall;

import java.util.Set;

public interface InstalledLanguagesSupplier {
  Set<String> getInstalledLanguages();
}
