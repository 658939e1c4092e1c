/*
 * Entry point returning the SplitInstallService from the component obtained for the given context.
 */
package splitinstall;

import android.content.Context;

public final class SplitInstallFactory {
  public static SplitInstallService create(Context context) {
    return SplitInstallComponent.get(context).getSplitInstallService();
  }
}
