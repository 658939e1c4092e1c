/*
 * Keeps a persisted set of module names in private SharedPreferences under one key. Reads return
 * the stored set, or an empty set when nothing is stored or the read fails. removeModules rewrites
 * the set without the given names. Both operations lock on the class object, so every instance in
 * the process serialises its read-modify-write against the others.
 */
package splitinstall;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public final class EmulatedModuleStore {
  private final Context context;

  public EmulatedModuleStore(Context context) {
    this.context = context;
  }

  /**
   * Writes only when at least one stored name is in modules. For example, stored {a,b} with
   * modules [b,c] saves {a}, while modules [c] writes nothing. Write failures are swallowed.
   */
  final void removeModules(Collection<String> modules) {
    synchronized (EmulatedModuleStore.class) {
      Set<String> oldModules = getEmulatedModules();
      Set<String> newSet = new HashSet<>();
      boolean changed = false;

      for (String module : oldModules) {
        if (modules.contains(module)) {
          changed = true;
        } else {
          newSet.add(module);
        }
      }

      if (changed) {
        try {
          getPreferences().edit().putStringSet("modules_to_uninstall_if_emulated", newSet).apply();
        } catch (Exception ignored) {
        }
      }
    }
  }

  public final Set<String> getEmulatedModules() {
    synchronized (EmulatedModuleStore.class) {
      // Any exception while reading yields a fresh empty set instead of propagating, and so does a
      // null result.
      try {
        Set<String> set =
            getPreferences().getStringSet("modules_to_uninstall_if_emulated", new HashSet<>());
        return set != null ? set : new HashSet<>();
      } catch (Exception ignored) {
        return new HashSet<>();
      }
    }
  }

  private final SharedPreferences getPreferences() {
    return this.context.getSharedPreferences(
        "playcore_split_install_internal", Context.MODE_PRIVATE);
  }
}
