package com.velrotor.reader.base.network;

/**
 * Injects DownloadService; its method joins with that class.
 */
public interface DownloadService_GeneratedInjector {
}
