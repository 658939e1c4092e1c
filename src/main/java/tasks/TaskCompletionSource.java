package tasks;

/**
 * Completes its task once, with a result or an exception; later completions are ignored.
 */
public final class TaskCompletionSource<T> {
  private final Task<T> task = new Task<>();
  private boolean completed;

  public Task<T> getTask() {
    return task;
  }

  public synchronized void setResult(T result) {
    if (!completed) {
      completed = true;
      task.complete(result, null);
    }
  }

  public synchronized void setException(Exception exception) {
    if (!completed) {
      completed = true;
      task.complete(null, exception);
    }
  }
}
