package com.velrotor.reader;

/**
 * Injects SpreadActivity; its method joins with that class.
 */
public interface SpreadActivity_GeneratedInjector {
}
