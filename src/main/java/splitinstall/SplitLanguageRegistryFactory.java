package splitinstall;

import android.content.Context;

import com.google.android.play.core.internal.co;

/**
 * Provider that builds a SplitLanguageRegistry over the context from its provider.
 */
public final class SplitLanguageRegistryFactory implements co<SplitLanguageRegistry> {
  private final co<Context> contextProvider;

  public SplitLanguageRegistryFactory(co<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public final SplitLanguageRegistry a() {
    // Each call builds a new registry, which holds nothing but the context.
    return new SplitLanguageRegistry(contextProvider.a());
  }
}
