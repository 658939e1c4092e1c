package com.velrotor.reader.ui;

/**
 * Injects PagesOverviewActivity; its method joins with that class.
 */
public interface PagesOverviewActivity_GeneratedInjector {
}
