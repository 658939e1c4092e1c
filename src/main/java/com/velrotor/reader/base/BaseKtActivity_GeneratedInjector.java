package com.velrotor.reader.base;

/**
 * Injects BaseKtActivity; its method joins with that class.
 */
public interface BaseKtActivity_GeneratedInjector {
  /**
   * The service component implements this to fill the activity's injected members.
   */
  void injectBaseKtActivity(BaseKtActivity baseKtActivity);
}
