package com.lanrilor.net;

import android.content.Context;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.util.AuditLog;

import org.json.JSONException;
import org.json.JSONObject;
import org.koin.java.KoinJavaComponent;

/**
 * Asks the console of the enrolled server for this device's analytics credentials token, signed
 * with the application HMAC. The answer is JSON with the token under "Token".
 */
public class AnalyticsCredentialTokenMessage extends HttpGetMessage {
    private static final String TAG = "AnalyticsCredentialTokenMessage";
    static final String TOKEN_PATH_FORMAT = "/deviceservices/awmdmsdk/v1/platform/5/uid/%s/analytics/credentialstoken";
    private static final String TOKEN_KEY = "Token";

    private final String hostUrl;
    private final String deviceUid;
    private String token;

    public AnalyticsCredentialTokenMessage() {
        super("");
        Context context = SDKContextManager.getInstance().getContext();
        SDKDataModel dataModel = KoinJavaComponent.get(SDKDataModel.class);
        hostUrl = dataModel.getServerUrl();
        deviceUid = LanriLorDevice.getAwDeviceUid(context);
        setHMACHeader(new HMACHeader(dataModel.getSecureData(), context.getPackageName(), deviceUid));
    }

    /**
     * Null until an answer with a token has parsed.
     */
    public String getToken() {
        return token;
    }

    @Override
    public void onResponse(byte[] response) {
        if (response == null || response.length == 0) {
            AuditLog.warn(TAG, "empty response received");
            return;
        }
        try {
            token = new JSONObject(new String(response)).optString(TOKEN_KEY, null);
        } catch (JSONException e) {
            AuditLog.warn(TAG, "failed to parse the response from console", e);
        }
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public HttpRequestUrl getServerAddress() {
        HttpRequestUrl requestUrl = HttpRequestUrl.parse(hostUrl, true);
        requestUrl.setPath(String.format(TOKEN_PATH_FORMAT, deviceUid));
        return requestUrl;
    }
}
