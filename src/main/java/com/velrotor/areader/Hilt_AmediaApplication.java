package com.velrotor.areader;

import com.velrotor.reader.Application;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;

import x8.a_2;

import y8.c_2;
import y8.e_2;

/**
 * Base for the application class; builds the singleton graph lazily and injects the application
 * before any subclass startup code runs.
 */
public abstract class Hilt_AmediaApplication extends Application implements c_2 {
  private boolean injected = false;

  /**
   * The supplier runs only when the component is first requested, so the graph is not built while
   * the application object is being constructed.
   */
  private final ApplicationComponentManager componentManager =
      new ApplicationComponentManager(new ComponentSupplier() {
        @Override
        public Object get() {
          return DaggerAmediaApplication_HiltComponents_SingletonC.builder().applicationContextModule(new a_2(Hilt_AmediaApplication.this)).build();
        }
      });

  @Override
  public void onCreate() {
    // Injection must come before super.onCreate so fields are set by the time the application's
    // own startup logic reads them.
    inject();
    super.onCreate();
  }

  protected void inject() {
    // The guard makes injection happen once even if inject is called again from a subclass.
    if (!injected) {
      injected = true;
      ((AmediaApplication_GeneratedInjector) d()).inject((AmediaApplication) e_2.a(this));
    }
  }

  @Override
  public final Object d() {
    return componentManager().generatedComponent();
  }

  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }
}
