/*
 * Injects the concrete DebugSettingsActivity's dependencies once, when its context becomes
 * available, through a listener the constructor registers.
 */
package com.velrotor.reader;

import android.content.Context;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_DebugSettingsActivity extends BaseActivity {
  private boolean injected = false;

  Hilt_DebugSettingsActivity() {
    super();
    // Registering in the constructor puts the listener in place before any context can be
    // attached.
    registerContextListener();
  }

  @Override
  protected void inject() {
    if (!injected) {
      // Set before the call, so later calls return at once and a failed injection is not retried.
      injected = true;
      ((DebugSettingsActivity_GeneratedInjector) ((dagger.hilt.internal.GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent())
          .injectDebugSettingsActivity(((DebugSettingsActivity) UnsafeCasts.unsafeCast(this)));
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
