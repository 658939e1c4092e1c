package com.velrotor.reader;

/**
 * Injects DebugSettingsActivity; its method joins with that class.
 */
public interface DebugSettingsActivity_GeneratedInjector {
}
