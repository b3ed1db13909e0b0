/*
 * Resolves an email address to an enrollment host and group id by asking the server's
 * auto-discovery service about the address's domain. execute validates the address locally first,
 * then checks connectivity, and only then sends the lookup, so the network is used only for a
 * well-formed address. Success carries a Pair of host and group id with code 46. Every other
 * outcome carries a localized message and code 45, 1 or 42.
 */
package com.lanrilor.login.masterhmac;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.lanrilor.core.R;
import com.lanrilor.core.task.BaseTask;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.login.net.GetServerUrlGroupIdByEmailMessage;
import com.lanrilor.util.AuditLog;
import com.lanrilor.util.NetworkUtility;

import java.net.MalformedURLException;
import java.net.URL;

public class EmailAutoDiscoverServerTask extends BaseTask {

    private String email;
    private static final String logTag = "EmailAutoDiscoverServerTask";

    public EmailAutoDiscoverServerTask(Context context, String emailAddress) {
        super(context);
        this.email = emailAddress;
    }

    /**
     * Extract domain from given email address by parsing string after '@' character
     * Return domain if email address is valid or return null if invalid email address
     */
    private String extractDomain(String emailAddress) {

        //validation of email address

        int endOfEmail = emailAddress.length();
        int startOFEmail = emailAddress.indexOf('@');
        int lastIndexOfAT = emailAddress.lastIndexOf('@');

        int startIndexOfDomainExtension = lastIndexOfAT + 1;
        int endIndexOfDomainExtension = emailAddress.indexOf('.', startIndexOfDomainExtension);
        int lastIndexOFDOt = emailAddress.lastIndexOf('.');

        if ((startOFEmail > 0)
                && (startOFEmail == lastIndexOfAT)
                && (startIndexOfDomainExtension < endIndexOfDomainExtension)
                && (endIndexOfDomainExtension <= lastIndexOFDOt)
                && (lastIndexOFDOt < endOfEmail - 1)) {

            String[] extractedData = emailAddress.split("@");
            String emailDomain= extractedData[extractedData.length - 1];
            return emailDomain.trim();
        } else {
            return null;
        }
    }

    private void postResult(boolean success, int code, Object data) {
        result.setSuccess(success);
        result.setCode(code);
        result.setData(data);
    }

    @Override
    public String getName() {
        return "com.airwtach.core.login.ACTION_GET_SERVER_DETAILS";
    }

    @Override
    public TaskResult execute() {

        String domain = extractDomain(email);
        if (TextUtils.isEmpty(domain)) {
            AuditLog.info(logTag, "Invalid email address, fail to get the domain.");
            postResult(false, 45, context.getString(R.string.awsdk_invalid_email));
        } else {
            if (!NetworkUtility.isNetworkConnected(context)) {
                AuditLog.info(logTag, "No internet connectivity");
                result.setSuccess(false);
                result.setData(context.getString(R.string.awsdk_no_internet_connection));
                result.setCode(1);
            } else {
                //get enrollment url and group id from the server using the auto discovery API
                GetServerUrlGroupIdByEmailMessage serverUrlGroupIdByEmailMessage = new GetServerUrlGroupIdByEmailMessage("", domain, context);
                try {
                    serverUrlGroupIdByEmailMessage.send();
                    Pair<String, String> urlAndGroupId = serverUrlGroupIdByEmailMessage.getEnrollmentUrlAndGroupId();

                    // A null pair, or an empty URL or group id, falls through to the code 42
                    // failure below, as does a MalformedURLException from send or from parsing the
                    // URL.
                    if (urlAndGroupId != null && !TextUtils.isEmpty(urlAndGroupId.first) && !TextUtils.isEmpty(urlAndGroupId.second)) {
                        URL serverUrl = new URL(urlAndGroupId.first);

                        String host = serverUrl.getHost();
                        //put noted hostname and groupId into result
                        Pair<String, String> resultData = new Pair<>(host, urlAndGroupId.second);
                        postResult(true, 46, resultData);
                        return result;
                    }

                } catch (MalformedURLException e) {
                    AuditLog.warn(logTag, e.toString());
                }

                postResult(false, 42, context.getString(R.string.awsdk_message_email_validation_fail));
            }
        }

        return result;

    }
}
