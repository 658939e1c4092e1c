/*
 * Creates a new SplitInstallInternal on each a() call, passing the context from contextProvider
 * and that context's package name.
 */
package splitinstall;

import android.content.Context;

import com.google.android.play.core.internal.co;

public final class SplitInternalProvider implements co {
  private final co<Context> contextProvider;

  public SplitInternalProvider(co<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public final Object a() {
    // The cast requires contextProvider to be a ContextProvider at runtime.
    Context context = ((ContextProvider) contextProvider).getContext();
    return new SplitInstallInternal(context, context.getPackageName());
  }
}
