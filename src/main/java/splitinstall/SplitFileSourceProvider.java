package splitinstall;

import com.google.android.play.core.internal.h0_2;

import java.io.File;

import localtesting.SplitFileSourceParser;

/**
 * Provider that parses the local testing directory into a SplitFileSource on each call, or gives
 * null when no directory is configured.
 */
public final class SplitFileSourceProvider implements h0_2 {
  private final h0_2<File> fileProvider;

  public SplitFileSourceProvider(h0_2<File> fileProvider) {
    this.fileProvider = fileProvider;
  }

  @Override
  public final Object zza() {
    File localTestingDir = fileProvider.zza();
    if (localTestingDir == null) {
      return null;
    }
    return SplitFileSourceParser.parse(localTestingDir);
  }
}
