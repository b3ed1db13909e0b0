/*
 * Runs a task that registers the app with a server through an HMAC-signed request and, on success,
 * yields the device authentication token. execute first checks connectivity, then builds the
 * request message once and reuses it on later runs. It signs the message with a header made from
 * the key, group id and device uid, sends it, and turns the outcome into a TaskResult through
 * setResult.
 */
package com.lanrilor.login.masterhmac;

import android.content.Context;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.core.R;
import com.lanrilor.core.task.BaseTask;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.login.net.RegisterApplicationHmacMessage;
import com.lanrilor.net.HMACHeader;
import com.lanrilor.util.AuditLog;
import com.lanrilor.util.NetworkUtility;

import java.net.MalformedURLException;

public class ValidateMasterHmacTask extends BaseTask
{
    private static final String TAG = "ValidateMasterHmacTasks";
    private String serverUrl;
    private String groupId;
    private String userName;
    private byte[] hmacKey;
    private String deviceSecret;
    /**
     * This field is package-private, and execute builds a message only when it is still null, so a
     * message set beforehand is used as it is.
     */
    RegisterApplicationHmacMessage message;

    public ValidateMasterHmacTask(Context context, String serverUrl, String groupId, String userName, byte[] hmacKey, String deviceSecret)
    {
        super(context);
        this.serverUrl = serverUrl;
        this.groupId = groupId;
        this.userName = userName;
        this.hmacKey = hmacKey;
        this.deviceSecret = deviceSecret;
    }

    private RegisterApplicationHmacMessage createMessage()
    {
        // The calling app's package name, taken from the Context, goes into the registration
        // request.
        return new RegisterApplicationHmacMessage(serverUrl, groupId, userName, deviceSecret, context.getPackageName());
    }

    @Override
    public String getName()
    {
        return "com.lanrilor.core.login.ACTION_REGISTER_BY_MASTER_HMAC";
    }

    @Override
    public TaskResult execute()
    {
        AuditLog.info(TAG, "Executing ValidateMasterHmacTasks Task");

        HMACHeader header;

        if (NetworkUtility.isNetworkConnected(context))
        {
            if (message == null)
            {
                message = createMessage();
            }

            // The header is rebuilt and attached on every run, even when the message is reused.
            header = new HMACHeader.Builder().
                    setBytes(hmacKey).
                    setFirst(groupId).
                    setDeviceUid(LanriLorDevice.getAwDeviceUid(context)).build();

            message.setHMACHeader(header);

            try
            {
                message.send();

                AuditLog.info(TAG, "response code = " + message.getResponseStatusCode());

                // A request that was sent but returned no token ends with status 60 and an empty
                // payload.
                if (!message.isTokenReceived())
                {
                    // Login Failed
                    setResult(false, 60, "");
                    return result;
                }

                AuditLog.verbose(TAG, "device authentication token received");

                // Success carries status 59 and the received token as a String.
                setResult(true, 59, new String(message.getDeviceAuthenticationToken()));
                return result;
            }
            catch (MalformedURLException e)
            {
                // Only MalformedURLException is caught here, so any unchecked exception thrown by
                // send leaves execute.
                AuditLog.warn(TAG, "Exception in AuthenticationRequest.", e);
                AuditLog.info(TAG, "Login Failed");
                setResult(false, 60, "");
            }
        }
        else
        {
            AuditLog.info(TAG, "No internet connectivity");
            setResult(false, 1, context.getString(R.string.awsdk_no_internet_connection));
        }

        return result;
    }
}
