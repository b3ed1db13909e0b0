/*
 * Fetches support contact details for one device uid through a JSON POST, and keeps the parsed
 * reply. getServerAddress, getContentType and getPostData describe the request. onResponse parses
 * the reply into supportInfo, which getSupportInfo reads. getSupportInfo reflects server data only
 * after onResponse has parsed a reply successfully.
 */
package com.lanrilor.login.ui.settings.message;

import androidx.annotation.NonNull;

import com.lanrilor.net.HttpPostMessage;
import com.lanrilor.net.HttpRequestUrl;
import com.lanrilor.net.securechannel.Securable;
import com.lanrilor.sdk.context.awsdkcontext.support.TokenAlarmScheduler;
import com.lanrilor.util.AuditLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SupportSettingsMessage extends HttpPostMessage implements Securable {
    private static final String TAG = "SupportSettingsMessage";
    private static final String SUPPORT_INFO_PATH = "/deviceservices/DeviceInfo.svc/GetSupportInfo";
    private static final String REQUEST_KEY = "request";
    private static final String DEVICE_TYPE_KEY = "DeviceType";
    private static final String UID_KEY = "Uid";
    private static final String EMAIL_KEY = "Email";
    private static final String TELEPHONE_KEY = "Telephone";

    /**
     * Null until onResponse succeeds; a failed parse keeps whatever value was there before.
     */
    private TokenAlarmScheduler supportInfo;
    private final String baseUrl;
    private final String uid;

    public SupportSettingsMessage(@NonNull String baseUrl, @NonNull String uid) {
        super("");
        this.baseUrl = baseUrl;
        this.uid = uid;
    }

    public TokenAlarmScheduler getSupportInfo() {
        // Before any successful response, callers get a new instance built from two empty strings
        // instead of null.
        return supportInfo == null ? new TokenAlarmScheduler("","") : supportInfo;
    }

    @Override
    public void onResponse(byte[] response) {
        String jsonString = new String(response);
        try {
            // The fields must sit inside a top-level "d" object. A missing "d", Email or Telephone
            // throws JSONException before assignment, so no partial result is stored.
            JSONObject object = new JSONObject(jsonString).getJSONObject("d");
            String email = object.getString(EMAIL_KEY);
            String telephone = object.getString(TELEPHONE_KEY);
            supportInfo = new TokenAlarmScheduler(email, telephone);
        } catch (JSONException e) {
            AuditLog.warn(TAG, "failed to parse the json response from server", e);
        }
    }

    @Override
    public String getSecureId() {
        return "supportInfo";
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public byte[] getPostData() {
        JSONObject requestMessage = new JSONObject();
        JSONObject request = new JSONObject();
        try {
            // For uid "abc" the body becomes {"request":{"DeviceType":5,"Uid":"abc"}}. It is
            // encoded with the platform default charset.
            request.put(DEVICE_TYPE_KEY, 5);
            request.put(UID_KEY, uid);

            requestMessage.put(REQUEST_KEY, request);
        } catch (JSONException e) {
            AuditLog.warn(TAG, "failed to generate the support details request message");
            throw new RuntimeException(e);
        }

        return requestMessage.toString().getBytes();
    }

    @Override
    public HttpRequestUrl getServerAddress() {
        HttpRequestUrl url = HttpRequestUrl.parse(baseUrl, false);
        // Each call parses baseUrl afresh and sets the fixed support-info path on the result.
        url.setPath(SUPPORT_INFO_PATH);
        return url;
    }
}
