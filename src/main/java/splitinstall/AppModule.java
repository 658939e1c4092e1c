/*
 * Holds the application Context given at construction and hands it out, along with the listener
 * registry obtained for that same context.
 */
package splitinstall;

import android.content.Context;

public final class AppModule {
  private final Context context;

  AppModule(Context context) {
    this.context = context;
  }

  final Context getContext() {
    return this.context;
  }

  final SplitInstallListenerRegistry getListenerRegistry() {
    return SplitInstallListenerRegistry.getInstance(this.context);
  }
}
