package localtesting;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * Reads the local-testing directory's description file, splits.properties, whose lines name a
 * split and its file in the directory ("config.nb=base-nb.apk"). Without the file no split is
 * there.
 */
public final class SplitFileSourceParser {
  private SplitFileSourceParser() {}

  public static SplitFileSource parse(File dir) {
    Properties files = new Properties();
    File description = new File(dir, "splits.properties");
    // A missing description file gives an empty listing, so every split is unavailable; an
    // unreadable one throws UncheckedIOException.
    if (description.isFile()) {
      try (Reader reader = new FileReader(description)) {
        files.load(reader);
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }
    return new SplitFileSource(dir, files);
  }
}
