/*
 * Sends one licence-acceptance request as a background task and reports the outcome through the
 * inherited task result. execute checks connectivity before touching the network. It then sends
 * the supplied message and maps its accepted flag, or a malformed address, to a success flag, a
 * numeric code and a localized message.
 */
package com.lanrilor.login.masterhmac;

import android.content.Context;

import com.lanrilor.core.R;
import com.lanrilor.core.task.BaseTask;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.login.net.AcceptEulaMessage;
import com.lanrilor.util.AuditLog;
import com.lanrilor.util.NetworkUtility;

import java.net.MalformedURLException;

public class AcceptEulaTask extends BaseTask {

    private final String logTag = "Login: AcceptEulaTask: ";
    private AcceptEulaMessage acceptEulaMessage;

    public AcceptEulaTask(Context context, AcceptEulaMessage message) {
        super(context);
        this.acceptEulaMessage = message;
    }

    /**
     * Fills all three fields of the shared result, so every branch of execute leaves a complete
     * outcome; execute then returns that same object.
     */
    private void postResult(boolean success, int code, Object data) {
        result.setSuccess(success);
        result.setCode(code);
        result.setData(data);
    }

    @Override
    public String getName() {
        return "com.lanrilor.core.login.ACTION_ACCEPT_EULA";
    }

    @Override
    public TaskResult execute() {
        if (!NetworkUtility.isNetworkConnected(context)) {
            AuditLog.info(logTag, "No internet connectivity");
            postResult(false, 1, context.getString(R.string.awsdk_no_internet_connection));
        } else {
            // Accept the EULA
            try {
                acceptEulaMessage.send();
                if (acceptEulaMessage.isEulaAccepted()) {
                    postResult(true, 56, context.getString(R.string.awsdk_accept_eula_message_success));
                } else {
                    // A response without acceptance and a MalformedURLException from send both
                    // yield code 57 with the same text, so callers cannot tell them apart by code.
                    postResult(false, 57, context.getString(R.string.awsdk_accept_eula_message_fail));
                }
            } catch (MalformedURLException e) {
                AuditLog.warn(logTag + ": There was an exception in fetch eula task ", e);
                postResult(false, 57, context.getString(R.string.awsdk_accept_eula_message_fail));
            }
        }
        return result;
    }
}
