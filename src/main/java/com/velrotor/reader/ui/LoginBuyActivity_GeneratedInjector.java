/*
 * Lets the activity's component fill LoginBuyActivity's injected fields.
 */
package com.velrotor.reader.ui;

/**
 * Injects LoginBuyActivity.
 */
public interface LoginBuyActivity_GeneratedInjector {
  void injectLoginBuyActivity(LoginBuyActivity loginBuyActivity);
}
