/*
 * Declares one method, which takes the dynamic activity whose fields get injected.
 */
package com.velrotor.reader;

public interface DynamicActivity_GeneratedInjector {
  void injectDynamicActivity(DynamicActivity dynamicActivity);
}
