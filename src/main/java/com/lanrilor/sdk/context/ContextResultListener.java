/*
 * Receives either a finished task result or a changed configuration channel, through two separate
 * callbacks.
 */
package com.lanrilor.sdk.context;

import com.lanrilor.core.task.TaskResult;
import com.lanrilor.sdk.configuration.ConfigurationChannel;

public interface ContextResultListener {
    void onTaskResult(TaskResult taskResult);

    void onConfigurationChanged(ConfigurationChannel configurationChannel);
}
