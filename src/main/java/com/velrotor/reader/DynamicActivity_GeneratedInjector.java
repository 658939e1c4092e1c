package com.velrotor.reader;

/**
 * Injects DynamicActivity; its method joins with that class.
 */
public interface DynamicActivity_GeneratedInjector {
}
