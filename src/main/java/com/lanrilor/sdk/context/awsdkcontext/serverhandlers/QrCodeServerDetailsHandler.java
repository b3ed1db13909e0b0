/*
 * Parses the server URL, group id and optional username from a scanned QR code URL, stores them in
 * the model and continues the chain. When parsing fails it reports a QR code validation failure to
 * the listener instead. No network call is made, so handle finishes the step synchronously by
 * calling onSuccess itself.
 */
package com.lanrilor.sdk.context.awsdkcontext.serverhandlers;

import android.text.TextUtils;

import androidx.core.util.Pair;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContext;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;
import com.lanrilor.util.AuditLog;
import com.lanrilor.util.UriUtility;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QrCodeServerDetailsHandler extends SDKBaseHandler implements AwSdkContext.ResultCallback {

    private static final String TAG = "GetSrvDetailsFromQrHandler";
    private static final String HTTP_PREFIX = "http://";
    private static final String HTTPS_PREFIX = "https://";
    private static final String SERVER_URL_KEY = "ServerURL";
    private static final String ACTIVATION_CODE_KEY = "ActivationCode";
    private static final String USERNAME_KEY = "Username";
    private static final String GID_KEY = "gid";
    private static final String ENROLL_PATH = "enroll?";
    private static final String AWAGENT_SCHEME = "awagent";
    private static final String AWAGENT_COM_PREFIX = "awagent.com?";
    private static final String LANRILOR_ENROLL_PREFIX = "lanrilor://enroll?";
    private static final String LANRILOR_AWAGENT_PREFIX = "lanrilor://awagent.com?";

    private SDKDataModel dataModel;
    /**
     * Set by parseQrUrl as a side effect and read by handle after parsing. It keeps the value from
     * an earlier parse if the new URL has no Username.
     */
    private String username = null;
    private AwSdkContext.ResultCallback listener;
    private String qrUrl;

    public QrCodeServerDetailsHandler(AwSdkContext.ResultCallback listener, String qrUrl) {
        this.listener = listener;
        this.qrUrl = qrUrl;
    }

    /**
     * Returns a pair of server URL and group id, or null when the URL has no query parameters, has
     * an unrecognized prefix, or lacks either value.
     */
    private Pair<String, String> parseQrUrl(String url) {
        List<Pair<String, String>> list = UriUtility.parseQueryParameters(url);

        if (!list.isEmpty()) {
            String srvUrl = null;

            // For http or https URLs, the text between the first double slash and the next slash
            // is a first guess at the server URL. A URL with no further slash leaves it null
            // unless a ServerURL parameter supplies it.
            if (url.startsWith(HTTP_PREFIX) || url.startsWith(HTTPS_PREFIX)) {
                Pattern pattern = Pattern.compile("//(.*?)/");
                Matcher matcher = pattern.matcher(url);
                if (matcher.find()) {
                    srvUrl = matcher.group(1);
                }
            } else if (url.startsWith(LANRILOR_ENROLL_PREFIX) || url.startsWith(ENROLL_PATH) || url.startsWith(AWAGENT_SCHEME) ||
                    url.startsWith(AWAGENT_COM_PREFIX) || url.startsWith(LANRILOR_AWAGENT_PREFIX)) {
                // do nothing
            } else {
                AuditLog.info(TAG, "Invalid URL.");
                return null;
            }

            String groupId = null;

            // Keys are matched case-insensitively, except Username, which must match exactly.
            // ActivationCode and gid both set the group id, so whichever appears later in the
            // query wins. A ServerURL parameter overrides the host taken above.
            for (Pair<String, String> pair : list) {
                if (SERVER_URL_KEY.equalsIgnoreCase(pair.first)) {
                    srvUrl = pair.second;
                    AuditLog.info(TAG, "SERVER_URL is: " + srvUrl);
                }

                if (ACTIVATION_CODE_KEY.equalsIgnoreCase(pair.first)) {
                    groupId = pair.second;
                    AuditLog.info(TAG, "Group id is: " + groupId);
                }

                if (GID_KEY.equalsIgnoreCase(pair.first)) {
                    groupId = pair.second;
                    AuditLog.info(TAG, "Group id is: " + groupId);
                }

                if (USERNAME_KEY.equals(pair.first)){
                    username = pair.second;
                    AuditLog.info(TAG, "Username is: " + groupId);
                }
            }

            // Both values must be non-empty; for example, a gid with no server URL from either the
            // host or a parameter yields null.
            if (!TextUtils.isEmpty(srvUrl) && !TextUtils.isEmpty(groupId)) {
                return new Pair<>(srvUrl, groupId);
            }
        }
        AuditLog.info(TAG, "Invalid URL.");
        return null;

    }

    @Override
    public void onSuccess(int responseCode, Object object) {
        AuditLog.verbose(TAG, "SITHserver details fetched from QR code");
        proceed(dataModel);
    }

    @Override
    public void onFailure(LanriLorSDKException e) {
        listener.onFailure(e);
    }

    @Override
    public void handle(SDKDataModel dataModel) {
        this.dataModel = dataModel;
        Pair<String, String> serverDetails = parseQrUrl(qrUrl);
        if(serverDetails != null) {
            dataModel.putString(serverDetails.first, serverDetails.second);
            if (!TextUtils.isEmpty(username)) {
                dataModel.setProfileId(username);
            }
            //Same as proceed to next handler
            onSuccess(1, null);
        } else {
            onFailure(new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_VALIDATE_QR_CODE_FAILED));
        }
    }
}
