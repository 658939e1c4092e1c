package com.velrotor.reader.base.network;

/**
 * Injects DownloadJobService; its method joins with that class.
 */
public interface DownloadJobService_GeneratedInjector {
}
