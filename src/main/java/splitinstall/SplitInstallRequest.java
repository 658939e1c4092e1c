/*
 * Request of module names and locales assembled through a Builder. The constructor copies both
 * builder lists, so builder calls made after build leave an existing request unchanged.
 */
package splitinstall;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SplitInstallRequest {
  private final List<String> moduleNames;

  private final List<Locale> languages;

  SplitInstallRequest(Builder builder) {
    this.moduleNames = new ArrayList<>(Builder.moduleNamesOf(builder));
    this.languages = new ArrayList<>(Builder.languagesOf(builder));
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  public List<Locale> getLanguages() {
    return this.languages;
  }

  public List<String> getModuleNames() {
    return this.moduleNames;
  }

  @Override
  public String toString() {
    return String.format(
        "SplitInstallRequest{modulesNames=%s,languages=%s}", this.moduleNames, this.languages);
  }

  /**
   * Accumulates names and locales in insertion order, keeping duplicates and nulls exactly as
   * given.
   */
  public static class Builder {
    private final List<String> moduleNames = new ArrayList<>();
    private final List<Locale> languages = new ArrayList<>();

    Builder() {}

    /**
     * Static accessors hand the request constructor the builder's live lists, not copies; the
     * constructor does the copying.
     */
    static List languagesOf(Builder builder) {
      return builder.languages;
    }

    static List moduleNamesOf(Builder builder) {
      return builder.moduleNames;
    }

    public Builder addLanguage(Locale language) {
      this.languages.add(language);
      return this;
    }

    public Builder addModuleName(String moduleName) {
      this.moduleNames.add(moduleName);
      return this;
    }

    /**
     * Each build call yields a separate request, so one builder can produce several snapshots as
     * it grows.
     */
    public SplitInstallRequest build() {
      return new SplitInstallRequest(this);
    }
  }
}
