/*
 * Fills OnboardingActivity's injected fields once, through OnboardingActivity_GeneratedInjector,
 * as soon as the activity has a context. The constructor sets this up by registering a context
 * listener.
 */
package com.velrotor.reader.onboarding.local;

import android.content.Context;

import com.velrotor.reader.BaseActivity;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_OnboardingActivity extends BaseActivity {
  /**
   * Set before the injector runs, so any later call to inject returns without injecting again.
   */
  private boolean injected = false;

  Hilt_OnboardingActivity() {
    super();
    registerContextListener();
  }

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      ((OnboardingActivity_GeneratedInjector) ((dagger.hilt.internal.GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent())
          .injectOnboardingActivity(((OnboardingActivity) UnsafeCasts.unsafeCast(this)));
    }
  }

  /**
   * The listener fires when the activity's context becomes available, before the activity's own
   * onCreate code uses its fields.
   */
  private void registerContextListener() {
    addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }
}
