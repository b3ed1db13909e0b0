/*
 * Finds out which authentication type the server expects for a login. It sends the V2 check
 * message first and falls back to the older message only when V2 answers 404. processResponse
 * turns the login type into the task result: -1 fails with code 19, 2 and 3 succeed with those
 * codes, and 4 succeeds with a redirect URL as data. The public constructor stores credentials so
 * execute can build each message when it is first needed. The test constructor injects the
 * messages instead.
 */
package com.lanrilor.login.masterhmac;

import android.content.Context;

import androidx.annotation.VisibleForTesting;

import com.lanrilor.auth.saml.LoginTypeCheckMessage;
import com.lanrilor.auth.saml.LoginTypeCheckMessageV2;
import com.lanrilor.core.R;
import com.lanrilor.core.task.BaseTask;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.util.AuditLog;
import com.lanrilor.util.NetworkUtility;

import java.net.MalformedURLException;

/**
 * Task that checks the login type. It first tries the V2 message and, if the
 * server answers 404 for the new end point, it tries again using the old end point.
 */

public class LoginTypeCheckTask extends BaseTask
{
    private LoginTypeCheckMessageV2 loginTypeCheckMessageV2;
    private LoginTypeCheckMessage loginTypeCheckMessage;
    /**
     * These credentials are used only when execute creates a message; the test constructor leaves
     * them null.
     */
    private String userName, password, groupId, activationCode;

    private static final String TAG = "LoginTypeCheckTask";
    /**
     * Constructor
     *
     * @param context
     *            :application context
     */
    public LoginTypeCheckTask(Context context, String username, String password, String groupid, String activationCode)
    {
        super(context);
        userName = username;
        this.password = password;
        this.groupId = groupid;
        this.activationCode = activationCode;
    }

    /**
     * Both messages are non-null here, so execute never builds new ones and the null credentials
     * go unused.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE) LoginTypeCheckTask(Context context, LoginTypeCheckMessage loginTypeCheckMessage, LoginTypeCheckMessageV2 loginTypeCheckMessageV2)
    {
        super(context);
        this.loginTypeCheckMessage = loginTypeCheckMessage;
        this.loginTypeCheckMessageV2 = loginTypeCheckMessageV2;
    }

    private void processResponse(int loginType){
        AuditLog.info(TAG,"processResponse() called with: " + "authType = [" + loginType + "]");
        // For types 2, 3 and 4 the result code equals the login type, and -1 maps to failure 19.
        // Any other value matches the empty default and leaves the result as it was.
        switch (loginType){
            case -1:
                setResult(false, 19, context.getString(R.string.awsdk_login_type_not_resolved_error));
                break;
            case 2:
                setResult(true, 2, "proceeding login with username password type authentication");
                break;
            case 3:
                setResult(true, 3, "proceeding login with token type authentication");
                break;
            case 4:
                String redirectUrl = null;
                // The redirect URL is read from V2 when it returned 200, otherwise from the legacy
                // message when it returned 401. With neither, the result data is null.
                if (loginTypeCheckMessageV2.getResponseStatusCode() == 200) {
                    redirectUrl = loginTypeCheckMessageV2.getRedirectUrl();
                }else if (loginTypeCheckMessage.getResponseStatusCode() == 401){
                    redirectUrl = loginTypeCheckMessage.getRedirectUrl();
                }
                setResult(true, 4, redirectUrl);
                break;
            default:
        }
    }

    /**
     * Login type task name
     */
    @Override
    public String getName() {
        return "com.lanrilor.core.login.ACTION_LOGIN_TYPE";
    }

    /**
     * Checks for internet connectivity, then sends the login type check
     * message and builds the TaskResult from the login type returned by the server.
     *
     * @return: Login type result
     */
    @Override
    public TaskResult execute() {
        AuditLog.info(TAG, "LoginTypeCheck Task started");
        if (!NetworkUtility.isNetworkConnected(context)) {
            AuditLog.info(TAG, "No internet connectivity");
            setResult(false, 1, context.getString(R.string.awsdk_no_internet_connection));
        } else {
            try {
                // The message is created lazily so an injected one is kept.
                if(loginTypeCheckMessageV2 == null){
                    loginTypeCheckMessageV2 = new LoginTypeCheckMessageV2(userName, password, groupId, activationCode);
                }

                loginTypeCheckMessageV2.send();
                // Any received V2 response ends the task, including a type that resolves to
                // failure.
                if(loginTypeCheckMessageV2.isResponseReceived()){
                    processResponse(loginTypeCheckMessageV2.getLoginType());
                    AuditLog.info(TAG, "task result: " + result);
                    return result;
                }

                // Only a 404 from V2 triggers the legacy message; any other status without a
                // response goes straight to failure 19.
                if (loginTypeCheckMessageV2.getResponseStatusCode() == 404){
                        if(loginTypeCheckMessage == null){
                            this.loginTypeCheckMessage = new LoginTypeCheckMessage(userName, password, groupId, activationCode);
                        }
                        loginTypeCheckMessage.send();
                        if(loginTypeCheckMessage.isResponseReceived()){
                            processResponse(loginTypeCheckMessage.getLoginType());
                            AuditLog.info(TAG, "task result: " + result);
                            return result;
                        }
                }
            } catch (MalformedURLException e) {
                AuditLog.warn(TAG, "MalformedUrl exception while sending login type check message", e);
            }

            // Every unresolved path ends here: no V2 response without 404, no legacy response, or
            // a malformed URL.
            setResult(false, 19, context.getString(R.string.awsdk_login_type_not_resolved_error));
            AuditLog.info(TAG, "task result: " + result);
        }
        return result;
    }
}
