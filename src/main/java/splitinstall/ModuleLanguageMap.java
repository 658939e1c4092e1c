/*
 * Maps each module to its split-to-language entries, and answers which languages each module has
 * among a given collection of split names.
 */
package splitinstall;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class ModuleLanguageMap {
  private final Map<String, Map<String, String>> moduleLanguages;

  /**
   * Returns an entry for every known module, including empty sets. For example, {m:{s1:de,s2:fr}}
   * with splits [s1] gives {m:[de]}.
   */
  public final Map<String, Set<String>> languagesFor(Collection<String> splits) {
    Map<String, Set<String>> result = new HashMap<>();

    for (String module : moduleLanguages.keySet()) {
      result.put(module, languagesFor(module, splits));
    }

    return result;
  }

  private final Set<String> languagesFor(String module, Collection<String> splits) {
    // Unknown modules yield an immutable empty set; the public overload passes only known keys.
    if (!moduleLanguages.containsKey(module)) {
      return Collections.emptySet();
    }

    Set<String> result = new HashSet<>();
    for (Map.Entry<String, String> e : moduleLanguages.get(module).entrySet()) {
      if (splits.contains(e.getKey())) {
        result.add(e.getValue());
      }
    }

    return Collections.unmodifiableSet(result);
  }

  ModuleLanguageMap(Map<String, Map<String, String>> moduleLanguages) {
    this.moduleLanguages = moduleLanguages;
  }
}
