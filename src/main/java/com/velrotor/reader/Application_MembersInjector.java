/*
 * Writes dependencies straight into the fields of an Application instance, one static setter per
 * field, so an injector can fill them after the object exists. No setter checks its argument: a
 * null is stored as given, and a second call replaces the earlier value.
 */
package com.velrotor.reader;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.ContextHolder;
import com.velrotor.reader.base.authenticate.AuthenticateManager;

import k0.a_2;

public final class Application_MembersInjector {
  public static void setAppResources(Application instance, AppResources appResources) {
    instance.appResources = appResources;
  }

  public static void setAuthenticateManager(Application instance,
      AuthenticateManager authenticateManager) {
    instance.authenticateManager = authenticateManager;
  }

  public static void setForegroundBackgroundListener(Application instance,
      ForegroundBackgroundListener foregroundBackgroundListener) {
    instance.foregroundBackgroundListener = foregroundBackgroundListener;
  }

  public static void setContextHolder(Application instance, ContextHolder contextHolder) {
    instance.contextHolder = contextHolder;
  }

  public static void setAppDependency(Application instance, a_2 appDependency) {
    instance.appDependency = appDependency;
  }
}
