/*
 * Receives the exception of a task that failed or was cancelled.
 */
package app.task;

public interface FailureCallback {
  void onFailure(Exception exception);
}
