/*
 * Base of OnboardingUrl. The component, reached through unchecked casts of this activity, fills
 * the activity's fields, appResources among them, via OnboardingUrl_GeneratedInjector.
 */
package com.velrotor.reader.onboarding.url;

import android.content.Context;

import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.base.AppResources;

import javax.inject.Inject;

import dagger.hilt.internal.UnsafeCasts;

/**
 * Injection runs once, from the first context-available callback registered in the constructor.
 * The base holds the resources the web onboarding reads.
 */
public abstract class Hilt_OnboardingUrl extends BaseActivity {
  /**
   * Set before the injector runs, so a repeated call does nothing.
   */
  private boolean injected = false;

  /**
   * Public so the injector can assign it; it stays null until inject has run.
   */
  @Inject
  public AppResources appResources;

  Hilt_OnboardingUrl() {
    super();
    registerContextListener();
  }

  /**
   * Both casts are unchecked. This object must be an OnboardingUrl and its component must
   * implement OnboardingUrl_GeneratedInjector, or a ClassCastException follows.
   */
  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      ((OnboardingUrl_GeneratedInjector) ((dagger.hilt.internal.GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent())
          .injectOnboardingUrl(((OnboardingUrl) UnsafeCasts.unsafeCast(this)));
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
