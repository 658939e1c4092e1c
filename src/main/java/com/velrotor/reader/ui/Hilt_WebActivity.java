/*
 * Base of WebActivity that injects it once, through WebActivity_GeneratedInjector, when the
 * activity's context becomes available. Package-private, so only classes in this package can
 * extend it.
 */
package com.velrotor.reader.ui;

import android.content.Context;

import com.velrotor.reader.BaseActivity;

import dagger.hilt.internal.UnsafeCasts;

abstract class Hilt_WebActivity extends BaseActivity {
  /**
   * Set before the injector runs, so the listener and any other caller inject only once.
   */
  private boolean injected = false;

  Hilt_WebActivity() {
    super();
    registerContextListener();
  }

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      ((WebActivity_GeneratedInjector) ((dagger.hilt.internal.GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent())
          .injectWebActivity(((WebActivity) UnsafeCasts.unsafeCast(this)));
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
