package com.lanrilor.core.task;

/**
 * Listens the response from the activeTask.
 */
public interface TaskListener {
    void onResult(String name, TaskResult result);
}
