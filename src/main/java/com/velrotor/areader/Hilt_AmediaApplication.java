/*
 * Base application class that owns the singleton component: the supplier builds it with this
 * application as its context module, ApplicationComponentManager creates it once on the first
 * generatedComponent() call, and onCreate injects the application from it.
 */
package com.velrotor.areader;

import com.velrotor.reader.Application;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;

import dagger.hilt.android.internal.modules.ApplicationContextModule;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_AmediaApplication extends Application implements GeneratedComponentManager<Object> {
  private boolean injected = false;

  private final ApplicationComponentManager componentManager =
      new ApplicationComponentManager(new ComponentSupplier() {
        @Override
        public Object get() {
          return DaggerAmediaApplication_HiltComponents_SingletonC.builder().applicationContextModule(new ApplicationContextModule(Hilt_AmediaApplication.this)).build();
        }
      });

  @Override
  public void onCreate() {
    // Injection runs before super.onCreate so injected fields are already set by the time the base
    // Application's onCreate runs.
    inject();
    super.onCreate();
  }

  protected void inject() {
    // The flag turns any second inject() call, for example from a subclass, into a no-op.
    if (!injected) {
      injected = true;
      ((AmediaApplication_GeneratedInjector) generatedComponent()).inject((AmediaApplication) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }
}
