package splitinstall;

import android.content.Context;

import com.google.android.play.core.internal.h0_2;

/**
 * Provider that builds a SplitLanguageRegistry over the context from its provider.
 */
public final class SplitLanguageRegistryFactory implements h0_2<SplitLanguageRegistry> {
  private final h0_2<Context> contextProvider;

  public SplitLanguageRegistryFactory(h0_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public final SplitLanguageRegistry zza() {
    return new SplitLanguageRegistry(contextProvider.zza());
  }
}
