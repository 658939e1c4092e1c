/*
 * Injects the dependencies of ImageGalleryActivity exactly once, when its context becomes
 * available, through a listener the constructor adds.
 */
package com.velrotor.reader;

import android.content.Context;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_ImageGalleryActivity extends BaseActivity {
  private boolean injected = false;

  Hilt_ImageGalleryActivity() {
    super();
    // Adding the listener during construction means injection cannot miss the moment the context
    // arrives.
    registerContextListener();
  }

  @Override
  protected void inject() {
    if (!injected) {
      // Set first, so any later call, including a retry after an exception, does nothing.
      injected = true;
      ((ImageGalleryActivity_GeneratedInjector) ((dagger.hilt.internal.GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent())
          .injectImageGalleryActivity(((ImageGalleryActivity) UnsafeCasts.unsafeCast(this)));
    }
  }

  private void registerContextListener() {
    addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }
}
