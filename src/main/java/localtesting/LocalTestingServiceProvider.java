/*
 * Builds a new LocalTestingSplitInstallService on each call of its a(), with the context and
 * language registry that their providers give at that moment. The split file provider is passed on
 * as a provider, not as a value, so the service asks it for a SplitFileSource on every install
 * rather than once here.
 */
package localtesting;

import android.content.Context;

import com.google.android.play.core.internal.co;

import java.io.File;

import splitinstall.SplitLanguageRegistry;

/**
 * Provider of the local-testing split install service; the split files are read again from the
 * directory at each request.
 */
public final class LocalTestingServiceProvider implements co<LocalTestingSplitInstallService> {
  private final co<Context> contextProvider;
  private final co<SplitLanguageRegistry> languageRegistryProvider;
  private final co<SplitFileSource> splitFileProvider;

  public LocalTestingServiceProvider(
      co<Context> contextProvider,
      co<File> localTestingDirProvider,
      co<SplitLanguageRegistry> languageRegistryProvider,
      co<SplitFileSource> splitFileProvider) {
    this.contextProvider = contextProvider;
    this.languageRegistryProvider = languageRegistryProvider;
    this.splitFileProvider = splitFileProvider;
  }

  @Override
  public final LocalTestingSplitInstallService a() {
    return new LocalTestingSplitInstallService(
        contextProvider.a(), languageRegistryProvider.a(), splitFileProvider);
  }
}
