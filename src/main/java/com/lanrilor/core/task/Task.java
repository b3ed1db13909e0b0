package com.lanrilor.core.task;

import androidx.annotation.WorkerThread;

/**
 * Process:
 * There are a number of steps that have to be executed one by one. These execution blocks are called tasks.
 * Anything that can be run in a background thread (and be isolated) can be added as a Task.
 * <p>
 * To avoid unnecessary code duplication, Task interface is kept as small as possible.
 * Execution of the task is expected to be performed using {@link Task#execute()}.
 */
public interface Task {
    /**
     * The executor will run a single activeTask and deliver the responses to {@link TaskListener}
     * To get the {@link TaskResult}, responses will be translated into {@link TaskResult}
     * <p>
     * There are few rules for a task that can make the framework flexible and easy to use:
     * * Task shouldn't return {@link java.util.concurrent.TimeoutException} as a response
     * * Task can return only one response. In that case, there shouldn't be multiple
     * callbacks in the {@link Task}/ Task shouldn't have instance of {@link TaskListener} to keep on
     * sending the response.
     *
     * @return the result of the execution.
     */
    @WorkerThread
    TaskResult execute();

    /**
     * Get the task Name.
     *
     * @return String task name.
     */
    String getName();


    void onComplete(TaskResult result);

}
