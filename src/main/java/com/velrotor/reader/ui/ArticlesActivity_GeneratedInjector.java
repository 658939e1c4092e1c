package com.velrotor.reader.ui;

/**
 * Injects ArticlesActivity; its method joins with that class.
 */
public interface ArticlesActivity_GeneratedInjector {
}
