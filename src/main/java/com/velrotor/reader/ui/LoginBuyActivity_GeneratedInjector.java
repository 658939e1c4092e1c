package com.velrotor.reader.ui;

/**
 * Injects LoginBuyActivity; its method joins with that class.
 */
public interface LoginBuyActivity_GeneratedInjector {
}
