/*
 * AutoDownloadReceiver.onReceive calls this to fill its @Inject fields.
 */
package com.velrotor.reader.base.network;

/**
 * Injects AutoDownloadReceiver.
 */
public interface AutoDownloadReceiver_GeneratedInjector {
  void injectAutoDownloadReceiver(AutoDownloadReceiver autoDownloadReceiver);
}
