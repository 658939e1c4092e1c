/*
 * Declares one method, which takes the spread screen whose fields get injected.
 */
package com.velrotor.reader;

public interface SpreadActivity_GeneratedInjector {
  void injectSpreadActivity(SpreadActivity spreadActivity);
}
