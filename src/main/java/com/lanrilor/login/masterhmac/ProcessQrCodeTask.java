/*
 * Turns scanned QR text into enrollment values. The text is parsed as URI query parameters and
 * must start with a known http, https or enrollment prefix. The server URL and activation code go
 * into a Bundle with result code 44. An empty parameter list or an unknown prefix gives code 43
 * with an invalid-code message.
 */
package com.lanrilor.login.masterhmac;

import android.content.Context;
import android.os.Bundle;

import androidx.core.util.Pair;

import com.lanrilor.core.R;
import com.lanrilor.core.task.BaseTask;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.util.AuditLog;
import com.lanrilor.util.UriUtility;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Process QR code task.
 */
public class ProcessQrCodeTask extends BaseTask
{
    /**
     * The same context passed to BaseTask; it is used for string resources.
     */
    private Context appContext;
    private String qrCodeText;

    /**
     * Constructor
     * @param context Android context
     * @param qrCode Qr code.
     */
    public ProcessQrCodeTask(Context context, String qrCode)
    {
        super(context);
        this.appContext = context;
        this.qrCodeText = qrCode;
    }

    /**
     * Get task name.
     *
     * @return Name of the task.
     */
    @Override public String getName()
    {
        return "com.airwtach.core.login.ACTION_PROCESS_QR_CODE";
    }

    private static final String httpPrefix = "http://";
    private static final String httpsPrefix = "https://";
    private static final String serverUrlKey = "ServerURL";
    private static final String activationCodeKey = "ActivationCode";
    private static final String emptyKey = "";
    private static final String enrollPath = "enroll?";
    private static final String awagentHost = "awagent";
    private static final String awagentPath = "awagent.com?";

    private static final String enrollUriPrefix = "lanrilor://enroll?";
    private static final String awagentUriPrefix = "lanrilor://awagent.com?";

    /**
     * Hold the last extracted values after processQrCode. A value stays null when no source sets
     * it.
     */
    protected String serverUrl = null;
    protected String activationCode = null;
    protected boolean valid = true;

    public TaskResult processQrCode()
    {

        List<Pair<String, String>> paramsList = UriUtility.parseQueryParameters(qrCodeText);
        // Text with no query parameters is rejected before its prefix is checked.
        if (paramsList.size() == 0)
        {
            AuditLog.warn("Invalid QR code.");

            result.setSuccess(false);
            result.setCode(43);
            result.setData(appContext.getString(R.string.awsdk_invalid_qr_code));

            return result;
        }

        // For http and https text the server URL may first come from a pattern match. A ServerURL
        // parameter in the loop below still overrides it.
        if (qrCodeText.startsWith(httpPrefix) || qrCodeText.startsWith(httpsPrefix))
        {
            Pattern pattern = Pattern.compile("");
            Matcher matcher = pattern.matcher(qrCodeText);
            if (matcher.find())
            {
                serverUrl = matcher.group(1);
                AuditLog.info("SERVER_URL is:" + serverUrl);
            }
        }
        else if (qrCodeText.startsWith(enrollUriPrefix) || qrCodeText.startsWith(enrollPath) || qrCodeText.startsWith(awagentHost) || qrCodeText.startsWith(awagentPath) || qrCodeText.startsWith(awagentUriPrefix))
        {
            // Enrollment URI: the values come only from its parameters below.
        }
        else
        {
            AuditLog.warn("Invalid QR code.");
            result.setSuccess(false);
            result.setCode(43);
            result.setData(appContext.getString(R.string.awsdk_invalid_qr_code));
            return result;
        }

        // Try to get the data from this uri.
        for (Pair<String, String> param : paramsList)
        {
            // Keys are compared case-insensitively, so "serverurl" also matches. When a key
            // repeats, the last occurrence wins.
            if (serverUrlKey.equalsIgnoreCase(param.first))
            {
                serverUrl = param.second;
                AuditLog.error("SERVER_URL is: " + serverUrl);
            }
            if (activationCodeKey.equalsIgnoreCase(param.first))
            {
                activationCode = param.second;
                AuditLog.info("Group id is: " + activationCode);
            }
            if (emptyKey.equalsIgnoreCase(param.first))
            {
                activationCode = param.second;
                AuditLog.info("Group id is: " + activationCode);
            }
        }
        // valid is set true on every path that reaches this point.
        valid = true;

        // Values that no parameter supplied are put into the Bundle as null.
        Bundle b = new Bundle();
        b.putString(serverUrlKey, serverUrl);
        b.putString(emptyKey, activationCode);

        result.setSuccess(true);
        result.setCode(44);
        result.setData(b);
        return result;

    }

    /**
     * Processes the QR code.
     *
     * @return result
     */
    @Override public TaskResult execute()
    {
       return processQrCode();
    }

}
