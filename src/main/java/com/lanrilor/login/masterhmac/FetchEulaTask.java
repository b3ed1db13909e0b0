/*
 * Asks the server whether EULA acceptance is required and, if it is, fetches the EULA text. The
 * outcome goes into the BaseTask result: 53 with the EULA, 54 when none is needed, 55 on failure
 * and 1 with no network.
 */
package com.lanrilor.login.masterhmac;

import android.content.Context;

import com.lanrilor.core.R;
import com.lanrilor.core.task.BaseTask;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.login.net.CheckEulaMessage;
import com.lanrilor.login.net.FetchEulaMessage;
import com.lanrilor.util.AuditLog;
import com.lanrilor.util.NetworkUtility;

import java.net.MalformedURLException;

public class FetchEulaTask extends BaseTask
{
    /**
     * The two messages are supplied by the caller and sent in order: check first, then fetch.
     */
    private CheckEulaMessage checkEulaMessage;
    private FetchEulaMessage fetchEulaMessage;
    private final String logTag = "Login: FetchEulaTask: ";

    public FetchEulaTask(Context context, CheckEulaMessage checkEulaMessage, FetchEulaMessage fetchEulaMessage)
    {
        super(context);
        this.checkEulaMessage = checkEulaMessage;
        this.fetchEulaMessage = fetchEulaMessage;
    }

    /**
     * Fetch eula task name
     */
    @Override
    public String getName() {
        return "com.lanrilor.core.login.ACTION_FETCH_EULA";
    }

    /**
     * Checks whether the EULA has to be accepted and, if so, fetches it.
     */
    @Override
    public TaskResult execute()
    {
        if (NetworkUtility.isNetworkConnected(context)) {
            try {
                checkEulaMessage.send();
                // The fetch message is sent only when the check reports that acceptance is
                // required.
                if (checkEulaMessage.isEulaAcceptanceRequired()) {
                    fetchEulaMessage.send();
                    // If the fetch does not report success, control falls through to the failure
                    // result 55.
                    if (fetchEulaMessage.isFetched()) {
                        setResult(true, 53, fetchEulaMessage.getEula());
                        return result;
                    }
                } else {
                    setResult(true, 54, context.getString(R.string.awsdk_message_eula_not_needed));
                    return result;
                }
            }catch (MalformedURLException e){
                AuditLog.warn(logTag + ": There was an exception in fetch eula task ", e);
            }

            setResult(false, 55, context.getString(R.string.awsdk_message_eula_failure));
        } else {
            AuditLog.info(logTag, "No internet connectivity");
            setResult(false, 1, context.getString(R.string.awsdk_no_internet_connection));
        }
        return result;
    }
}
