package splitinstall;

import android.content.Context;

import com.google.android.play.core.internal.h0_2;

/**
 * Provider that builds a SplitInstallInternal for the context's own package on every call;
 * caching, if any, is done by the wrapper around it.
 */
public final class SplitInternalProvider implements h0_2 {
  private final h0_2<Context> contextProvider;

  public SplitInternalProvider(h0_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public final Object zza() {
    // Assumes the supplied provider is a ContextProvider; any other implementation fails here with
    // a ClassCastException.
    Context context = ((ContextProvider) contextProvider).getContext();
    return new SplitInstallInternal(context, context.getPackageName());
  }
}
