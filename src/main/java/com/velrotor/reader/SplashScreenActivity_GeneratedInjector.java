/*
 * Declares one method, which takes the splash screen whose fields get injected.
 */
package com.velrotor.reader;

public interface SplashScreenActivity_GeneratedInjector {
  void injectSplashScreenActivity(SplashScreenActivity splashScreenActivity);
}
