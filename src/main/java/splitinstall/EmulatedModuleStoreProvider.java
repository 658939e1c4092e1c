package splitinstall;

import android.content.Context;

import com.google.android.play.core.internal.h0_2;

/**
 * Provider that creates a new EmulatedModuleStore per call over the context from a
 * ContextProvider.
 */
public final class EmulatedModuleStoreProvider implements h0_2 {
  private final h0_2<Context> contextProvider;

  public EmulatedModuleStoreProvider(h0_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public final Object zza() {
    // Cast fails unless the provider is a ContextProvider.
    Context context = ((ContextProvider) contextProvider).getContext();
    return new EmulatedModuleStore(context);
  }
}
