/*
 * Receives the result of a task that completed without an exception.
 */
package app.task;

public interface SuccessCallback<T> {
  void onSuccess(T result);
}
