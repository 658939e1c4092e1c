/*
 * Injects SpreadActivity's dependencies once, from a listener that the constructor adds and that
 * fires when the context becomes available.
 */
package com.velrotor.reader;

import android.content.Context;

import dagger.hilt.internal.UnsafeCasts;

abstract class Hilt_SpreadActivity extends BaseActivity {
  private boolean injected = false;

  Hilt_SpreadActivity() {
    super();
    // Done in the constructor so the listener is present before attachment.
    registerContextListener();
  }

  @Override
  protected void inject() {
    if (!injected) {
      // Guards against a second injection, since the listener and subclasses may both call inject.
      injected = true;
      ((SpreadActivity_GeneratedInjector) ((dagger.hilt.internal.GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent())
          .injectSpreadActivity(((SpreadActivity) UnsafeCasts.unsafeCast(this)));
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
