package com.velrotor.reader.audio.universe.queue;

import android.content.Context;

import com.velrotor.reader.base.BaseKtActivity;

import y8.e_2;

/**
 * Injection runs once, from the first context-available callback registered in the constructor,
 * before setup reads injected fields.
 */
public abstract class Hilt_AudioQueueActivity extends BaseKtActivity {
  private boolean injected = false;

  Hilt_AudioQueueActivity() {
    super();
    registerContextListener();
  }

  @Override
  protected void inject() {
    // The flag makes repeated calls do nothing, so fields are assigned only once.
    if (!injected) {
      injected = true;
      ((AudioQueueActivity_GeneratedInjector) ((y8.c_2) e_2.a(this)).d())
          .injectAudioQueueActivity(((AudioQueueActivity) e_2.a(this)));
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
