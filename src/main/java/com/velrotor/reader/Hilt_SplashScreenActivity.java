/*
 * Gives SplashScreenActivity a one-time injection step, started by the context-available listener
 * that the constructor registers.
 */
package com.velrotor.reader;

import android.content.Context;

import dagger.hilt.internal.UnsafeCasts;

abstract class Hilt_SplashScreenActivity extends BaseActivity {
  private boolean injected = false;

  Hilt_SplashScreenActivity() {
    super();
    // Registration must happen before the context is attached, which the constructor guarantees.
    registerContextListener();
  }

  @Override
  protected void inject() {
    if (!injected) {
      // Once true it stays true, so inject runs the generated injector at most once per instance.
      injected = true;
      ((SplashScreenActivity_GeneratedInjector) ((dagger.hilt.internal.GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent())
          .injectSplashScreenActivity(((SplashScreenActivity) UnsafeCasts.unsafeCast(this)));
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
