package localtesting;

import java.io.File;
import java.util.Properties;

/**
 * The split files of the local-testing directory, by split name, as its description file lists
 * them.
 */
public final class SplitFileSource {
  private final File dir;
  private final Properties files;

  SplitFileSource(File dir, Properties files) {
    this.dir = dir;
    this.files = files;
  }

  /** The file of the split, or null when none is listed or it is not there. */
  final File fileOf(String split) {
    String name = files.getProperty(split);
    if (name == null) {
      return null;
    }
    // Names resolve against the directory; a listed name whose file is missing or is a directory
    // gives null.
    File file = new File(dir, name);
    return file.isFile() ? file : null;
  }
}
