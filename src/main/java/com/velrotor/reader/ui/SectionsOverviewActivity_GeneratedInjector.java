package com.velrotor.reader.ui;

/**
 * Injects SectionsOverviewActivity; its method joins with that class.
 */
public interface SectionsOverviewActivity_GeneratedInjector {
}
