package com.lanrilor.login;

import com.lanrilor.core.task.TaskResult;

/**
 * Callback for finished asynchronous tasks. One listener may serve several tasks, told apart by
 * taskDescription.
 */
public interface TaskResultListener {
    /**
     * This method is invoked when an asynchronous task completes.
     * Implementing classes can differentiate between various tasks by examining the contents of 'taskDescription'.
     * @param taskDescription a brief string describing the task
     * @param result the result of the TaskCallable
     */
    void onTaskResult(final String taskDescription, TaskResult result);

}
