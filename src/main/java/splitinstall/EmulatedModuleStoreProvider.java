/*
 * Builds a new EmulatedModuleStore on each a() call, from the Context taken from contextProvider.
 */
package splitinstall;

import android.content.Context;

import com.google.android.play.core.internal.co;

public final class EmulatedModuleStoreProvider implements co {
  private final co<Context> contextProvider;

  public EmulatedModuleStoreProvider(co<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public final Object a() {
    // The cast requires contextProvider to be a ContextProvider at runtime, or a
    // ClassCastException is thrown.
    Context context = ((ContextProvider) contextProvider).getContext();
    return new EmulatedModuleStore(context);
  }
}
