/*
 * Runs dependency injection for DynamicActivity a single time, started by a context-available
 * listener added during construction.
 */
package com.velrotor.reader;

import android.content.Context;

import dagger.hilt.internal.UnsafeCasts;

abstract class Hilt_DynamicActivity extends BaseActivity {
  private boolean injected = false;

  Hilt_DynamicActivity() {
    super();
    // Called here so the listener exists before the context is attached.
    registerContextListener();
  }

  @Override
  protected void inject() {
    if (!injected) {
      // The flag turns repeat calls, from the listener or a subclass, into no-ops.
      injected = true;
      ((DynamicActivity_GeneratedInjector) ((dagger.hilt.internal.GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent())
          .injectDynamicActivity(((DynamicActivity) UnsafeCasts.unsafeCast(this)));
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
