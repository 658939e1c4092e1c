package com.velrotor.reader;

import android.content.Context;

import y8.e_2;

/**
 * Injection runs once, from the first context-available callback, before the activity's own setup
 * can read injected fields.
 */
public abstract class Hilt_DebugSettingsActivity extends BaseActivity {
  private boolean injected = false;

  Hilt_DebugSettingsActivity() {
    super();
    // The listener has to be registered in the constructor so it is in place before any context
    // becomes available.
    registerContextListener();
  }

  @Override
  protected void inject() {
    // The flag makes repeated inject calls do nothing, so fields are set only once per instance.
    if (!injected) {
      injected = true;
      ((DebugSettingsActivity_GeneratedInjector) ((y8.c_2) e_2.a(this)).d())
          .injectDebugSettingsActivity(((DebugSettingsActivity) e_2.a(this)));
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
