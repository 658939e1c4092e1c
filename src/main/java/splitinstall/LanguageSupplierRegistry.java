/*
 * Holds one process-wide InstalledLanguagesSupplier reference that starts as null; getSupplier
 * returns its current value atomically.
 */
package splitinstall;

import java.util.concurrent.atomic.AtomicReference;

public final class LanguageSupplierRegistry {
  private static final AtomicReference<InstalledLanguagesSupplier> supplierRef =
      new AtomicReference<>(null);

  static InstalledLanguagesSupplier getSupplier() {
    return supplierRef.get();
  }
}
