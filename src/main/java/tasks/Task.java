package tasks;

/**
 * The outcome of a split install call: its result once it succeeded, or the exception it failed
 * with.
 */
public final class Task<T> {
  private T result;
  private Exception exception;

  Task() {}

  final void complete(T result, Exception exception) {
    this.result = result;
    this.exception = exception;
  }
}
