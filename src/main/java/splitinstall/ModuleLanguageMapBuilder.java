/*
 * Collects split, module and language triples into a per-module map, and produces a
 * ModuleLanguageMap that is unmodifiable at both levels.
 */
package splitinstall;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ModuleLanguageMapBuilder {
  private final Map<String, Map<String, String>> moduleLanguages = new HashMap<>();

  /**
   * A repeated split under the same module replaces its earlier language, while the same split
   * under different modules is kept separately.
   */
  public final ModuleLanguageMapBuilder put(String split, String module, String language) {
    if (!moduleLanguages.containsKey(module)) {
      moduleLanguages.put(module, new HashMap<>());
    }

    moduleLanguages.get(module).put(split, language);
    return this;
  }

  /**
   * Copies every inner map, so later put calls do not alter a built map.
   */
  public final ModuleLanguageMap build() {
    Map<String, Map<String, String>> result = new HashMap<>();
    for (Map.Entry<String, Map<String, String>> e : moduleLanguages.entrySet()) {
      result.put(
          e.getKey(), Collections.unmodifiableMap(new HashMap<>(e.getValue())));
    }
    return new ModuleLanguageMap(Collections.unmodifiableMap(result));
  }
}
