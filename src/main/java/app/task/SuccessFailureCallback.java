/*
 * Joins both callback kinds so that one object can handle either task outcome.
 */
package app.task;

public interface SuccessFailureCallback<T> extends SuccessCallback<T>, FailureCallback {

}
