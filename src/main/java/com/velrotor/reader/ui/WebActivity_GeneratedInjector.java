package com.velrotor.reader.ui;

/**
 * Injects WebActivity; its method joins with that class.
 */
public interface WebActivity_GeneratedInjector {
}
