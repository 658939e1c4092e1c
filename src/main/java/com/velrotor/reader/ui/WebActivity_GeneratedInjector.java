/*
 * Lets Hilt_WebActivity fill the fields of a WebActivity.
 */
package com.velrotor.reader.ui;

/**
 * Injects WebActivity.
 */
public interface WebActivity_GeneratedInjector {
  void injectWebActivity(WebActivity webActivity);
}
