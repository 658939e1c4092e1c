package localtesting;

import android.content.Context;

import com.google.android.play.core.internal.h0_2;

import java.io.File;

import splitinstall.SplitLanguageRegistry;

/**
 * Provider of the local-testing split install service; the split files are read again from the
 * directory at each request.
 */
public final class LocalTestingServiceProvider implements h0_2<LocalTestingSplitInstallService> {
  private final h0_2<Context> contextProvider;
  private final h0_2<SplitLanguageRegistry> languageRegistryProvider;
  private final h0_2<SplitFileSource> splitFileProvider;

  public LocalTestingServiceProvider(
      h0_2<Context> contextProvider,
      h0_2<File> localTestingDirProvider,
      h0_2<SplitLanguageRegistry> languageRegistryProvider,
      h0_2<SplitFileSource> splitFileProvider) {
    this.contextProvider = contextProvider;
    this.languageRegistryProvider = languageRegistryProvider;
    this.splitFileProvider = splitFileProvider;
  }

  @Override
  public final LocalTestingSplitInstallService zza() {
    return new LocalTestingSplitInstallService(
        contextProvider.zza(), languageRegistryProvider.zza(), splitFileProvider);
  }
}
