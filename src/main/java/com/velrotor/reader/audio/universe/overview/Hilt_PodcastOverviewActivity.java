/*
 * Injects PodcastOverviewActivity's dependencies once, when its context becomes available. The
 * constructor registers the listener that triggers inject, and inject hands the concrete activity
 * to its generated injector.
 */
package com.velrotor.reader.audio.universe.overview;

import android.content.Context;

import com.velrotor.reader.base.BaseKtActivity;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_PodcastOverviewActivity extends BaseKtActivity {
  private boolean injected = false;

  Hilt_PodcastOverviewActivity() {
    super();
    // Registering here puts the listener in place before any context is attached.
    registerContextListener();
  }

  @Override
  protected void inject() {
    if (!injected) {
      // Set first, so repeat calls return immediately and a failed injection is not retried.
      injected = true;
      ((PodcastOverviewActivity_GeneratedInjector) ((dagger.hilt.internal.GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent())
          .injectPodcastOverviewActivity(((PodcastOverviewActivity) UnsafeCasts.unsafeCast(this)));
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
