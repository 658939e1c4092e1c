package splitinstall;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Knows the app's installed splits: those the package manager lists and those installed by
 * emulation (copied into the app's files). A split "config.xx" holds the language xx; the others
 * are modules.
 */
public final class SplitLanguageRegistry {
  private final Context context;

  SplitLanguageRegistry(Context context) {
    this.context = context;
  }

  public Set<String> getInstalledLanguages() {
    Set<String> languages = new HashSet<>();
    for (String split : getInstalledSplits()) {
      // Only top-level language splits count: config.de gives de, while feature.config.de does not
      // start with config.
      if (split.startsWith("config.")) {
        languages.add(split.substring("config.".length()));
      }
    }
    return languages;
  }

  public Set<String> getInstalledModules() {
    Set<String> modules = new HashSet<>();
    for (String split : getInstalledSplits()) {
      // A module's config split such as feature.config.de is neither a module nor a language.
      if (!split.startsWith("config.") && !split.contains(".config.")) {
        modules.add(split);
      }
    }
    return modules;
  }

  /** Installs the split by emulation: its file is copied among the app's emulated splits. */
  public void addEmulatedSplit(String split, File file) throws IOException {
    File dir = getEmulatedSplitsDir();
    dir.mkdirs();
    // The copy is named by split, not by file, so base-nb.apk installed as config.nb becomes
    // config.nb.apk; a repeat install overwrites it.
    Files.copy(
        file.toPath(), new File(dir, split + ".apk").toPath(), StandardCopyOption.REPLACE_EXISTING);
  }

  private Set<String> getInstalledSplits() {
    Set<String> splits = new HashSet<>();
    // A missing package leaves only the emulated splits.
    try {
      String[] names =
          context.getPackageManager().getPackageInfo(context.getPackageName(), 0).splitNames;
      if (names != null) {
        Collections.addAll(splits, names);
      }
    } catch (PackageManager.NameNotFoundException ignored) {
    }
    File[] files = getEmulatedSplitsDir().listFiles();
    if (files != null) {
      for (File file : files) {
        // Every file in the directory counts as a split, with a trailing .apk dropped.
        splits.add(file.getName().replaceFirst("\\.apk$", ""));
      }
    }
    return splits;
  }

  private File getEmulatedSplitsDir() {
    return new File(context.getFilesDir(), "splitcompat");
  }
}
