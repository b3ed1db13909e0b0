/*
 * Requests a device's v2 status with an HMAC header and keeps the reply as a raw JSON object
 * instead of mapping it to fields; getStatus returns that object after onResponse.
 */
package com.lanrilor.net;

import androidx.annotation.Nullable;

import com.lanrilor.util.AuditLog;

import org.json.JSONException;
import org.json.JSONObject;

public class MDMStatusV2Message extends HttpGetMessage {
    static final String STATUS_PATH_FORMAT = "/deviceservices/awmdmsdk/v2/platform/5/uid/%s/status";
    private final static String TAG = "MDMStatusV2Message";

    private final String deviceUid;
    private final String hostUrl;

    /**
     * Stays null if no reply came, the body was null or it was not a JSON object; a failed parse
     * after an earlier success keeps the earlier object.
     */
    private JSONObject statusJson;

    public MDMStatusV2Message(final String transactionId,
                              final String deviceUid,
                              final String hostUrl,
                              final HMACHeader hmacHeader) {
        super(transactionId);
        this.deviceUid = deviceUid;
        this.hostUrl = hostUrl;
        setHMACHeader(hmacHeader);
    }


    @Override
    public void onResponse(byte[] response) {
        if (response == null) {
            AuditLog.warn(TAG, "empty response received");
            return;
        }

        try {
            statusJson = new JSONObject(new String(response));
        } catch (JSONException e) {
            AuditLog.warn(TAG, "empty response received", e);
        }
    }

    @Nullable
    public JSONObject getStatus() {
        return statusJson;
    }

    @Override
    public HttpRequestUrl getServerAddress() {
        HttpRequestUrl requestUrl = HttpRequestUrl.parse(hostUrl, true);
        // The uid is formatted in when the request is built and replaces any path in hostUrl, so
        // uid "abc" ends in /uid/abc/status.
        String statusPath = String.format(STATUS_PATH_FORMAT, deviceUid);
        requestUrl.setPath(statusPath);
        return requestUrl;
    }

}
