/*
 * A one-method interface that receives the debug settings screen for injection.
 */
package com.velrotor.reader;

/**
 * Injects DebugSettingsActivity.
 */
public interface DebugSettingsActivity_GeneratedInjector {
  void injectDebugSettingsActivity(DebugSettingsActivity debugSettingsActivity);
}
