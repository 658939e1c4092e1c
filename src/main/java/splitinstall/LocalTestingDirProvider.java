/*
 * Resolves an optional directory from the app's manifest meta-data. It reads the string stored
 * under local_testing_dir and returns it as a File under the external files directory. It returns
 * null when the package info, the meta-data bundle or the key is missing.
 */
package splitinstall;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.android.play.core.internal.co;

import java.io.File;

public final class LocalTestingDirProvider implements co {

  private final co<Context> contextSupplier;

  public LocalTestingDirProvider(co<Context> contextSupplier) {
    this.contextSupplier = contextSupplier;
  }

  @Override
  public final Object a() {
    // The cast requires contextSupplier to be a ContextProvider at runtime.
    Context context = ((ContextProvider) this.contextSupplier).getContext();

    PackageManager packageManager = context.getPackageManager();

    String localTestingDir;
    Bundle metaData;
    try {
      // Without GET_META_DATA metaData is always null.
      metaData =
          packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
              .metaData;
    } catch (PackageManager.NameNotFoundException e) {
      // A missing package entry is treated the same as having no directory configured.
      return null;
    }

    if (metaData == null) {
      return null;
    } else {
      localTestingDir = metaData.getString("local_testing_dir");
    }

    // The directory name is resolved relative to the app's external files directory.
    if (localTestingDir != null) {
      // getExternalFilesDir can return null, and File(null, name) then holds just the relative
      // name.
      return new File(context.getExternalFilesDir(null), localTestingDir);
    } else {
      return null;
    }
  }
}
