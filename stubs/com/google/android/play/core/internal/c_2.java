/*
 * STAND-IN for Play Core's internal remote task (the shrunk name the split install code uses; no
 * served Play Core version has it under this name): a call to the Play Store's service whose
 * failure fails the given task.
 */
package com.google.android.play.core.internal;

import com.google.android.gms.tasks.TaskCompletionSource;

public abstract class c_2 implements Runnable {
  private final TaskCompletionSource task;

  public c_2(TaskCompletionSource task) {
    this.task = task;
  }

  @Override
  public final void run() {
    try {
      a();
    } catch (Exception e) {
      task.trySetException(e);
    }
  }

  protected abstract void a();
}
