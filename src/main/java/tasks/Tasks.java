package tasks;

/**
 * Tasks that are complete from the start.
 */
public final class Tasks {
  private Tasks() {}

  public static <T> Task<T> forResult(T result) {
    TaskCompletionSource<T> source = new TaskCompletionSource<>();
    source.setResult(result);
    return source.getTask();
  }

  public static <T> Task<T> forException(Exception exception) {
    TaskCompletionSource<T> source = new TaskCompletionSource<>();
    source.setException(exception);
    return source.getTask();
  }
}
