/*
 * Runs injection for AudioQueueActivity a single time. A listener added in the constructor calls
 * inject once the context is available, and inject passes the concrete activity to its generated
 * injector.
 */
package com.velrotor.reader.audio.universe.queue;

import android.content.Context;

import com.velrotor.reader.base.BaseKtActivity;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_AudioQueueActivity extends BaseKtActivity {
  private boolean injected = false;

  Hilt_AudioQueueActivity() {
    super();
    // Must run during construction so the listener exists before attachment.
    registerContextListener();
  }

  @Override
  protected void inject() {
    if (!injected) {
      // Makes every later call a no-op, even if the first injection threw.
      injected = true;
      ((AudioQueueActivity_GeneratedInjector) ((dagger.hilt.internal.GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent())
          .injectAudioQueueActivity(((AudioQueueActivity) UnsafeCasts.unsafeCast(this)));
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
