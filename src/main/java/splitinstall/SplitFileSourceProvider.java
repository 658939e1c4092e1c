/*
 * Parses the directory supplied by fileProvider with SplitFileSourceParser, or returns null when
 * no directory is available.
 */
package splitinstall;

import com.google.android.play.core.internal.co;

import java.io.File;

import localtesting.SplitFileSourceParser;

public final class SplitFileSourceProvider implements co {
  private final co<File> fileProvider;

  public SplitFileSourceProvider(co<File> fileProvider) {
    this.fileProvider = fileProvider;
  }

  @Override
  public final Object a() {
    File localTestingDir = fileProvider.a();
    // A null directory short-circuits, so the parser never receives null.
    if (localTestingDir == null) {
      return null;
    }
    return SplitFileSourceParser.parse(localTestingDir);
  }
}
