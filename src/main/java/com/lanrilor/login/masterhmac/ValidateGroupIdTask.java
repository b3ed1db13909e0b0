package com.lanrilor.login.masterhmac;

import android.content.Context;

import com.lanrilor.core.R;
import com.lanrilor.core.task.BaseTask;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.login.net.ValidateGroupIdMessage;
import com.lanrilor.util.AuditLog;
import com.lanrilor.util.NetworkUtility;

import java.net.MalformedURLException;

/**
 * Validate group id task which check group id is valid or not
 */
public class ValidateGroupIdTask extends BaseTask
{
    private ValidateGroupIdMessage validateGroupIdMessage;
    private final String logTag = ValidateGroupIdTask.class.getSimpleName();

    /**
     * Constructor
     * @param context: application context
     */
    public ValidateGroupIdTask(Context context, ValidateGroupIdMessage validateGroupIdMessage)
    {
        super(context);
        this.validateGroupIdMessage = validateGroupIdMessage;
    }

    /**
     * Validate group id task name
     */
    @Override
    public String getName() {
        return "com.lanrilor.core.login.ACTION_VALIDATE_GROUP_ID";
    }

    /**
     * Checks for internet connectivity, if has then sends the group id
     * validation message and builds the result from its status.
     */
    @Override
    public TaskResult execute() {
        if (!NetworkUtility.isNetworkConnected(context))
        {
            AuditLog.info(logTag, "No internet connectivity");
            setResult(false, 1, context.getString(R.string.awsdk_no_internet_connection));
        }
        else
        {
            try
            {
                validateGroupIdMessage.send();
                if (validateGroupIdMessage.getStatus() == 1) 
                {
                    setResult(true, 47, validateGroupIdMessage.getGroupId());
                    return result;
                }
            } catch (MalformedURLException e) {
                AuditLog.warn(logTag + ": There was an error in sending group id check message", e);
            }

            setResult(false, 48, context.getString(R.string.awsdk_message_group_id_validate_failed));
        }
        return result;
    }
}
