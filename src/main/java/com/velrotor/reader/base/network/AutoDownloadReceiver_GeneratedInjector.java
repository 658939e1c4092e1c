package com.velrotor.reader.base.network;

/**
 * Injects AutoDownloadReceiver; its method joins with that class.
 */
public interface AutoDownloadReceiver_GeneratedInjector {
}
