package splitinstall;

import android.content.Context;

/**
 * Holds the split install component of the application's context.
 */
public final class SplitInstallComponent {
  /**
   * These are read and written only under the class lock that get holds.
   */
  private static Context context;
  private static SplitInstallComponentInterface component;

  private SplitInstallComponent() {}

  public static synchronized SplitInstallComponentInterface get(Context context) {
    // The application context is not set yet while the application attaches its own context.
    Context appContext =
        context.getApplicationContext() != null ? context.getApplicationContext() : context;
    // The component is rebuilt when a different application context arrives, so it never keeps an
    // earlier context.
    if (component == null || SplitInstallComponent.context != appContext) {
      SplitInstallComponent.context = appContext;
      component =
          new SplitInstallComponentBuilder().setAppModule(new AppModule(appContext)).build();
    }
    return component;
  }
}
