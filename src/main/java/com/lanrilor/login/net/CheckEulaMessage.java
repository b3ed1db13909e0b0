/*
 * Asks the server, with an HMAC-signed GET, whether the device must accept the app's EULA. The
 * IsEulaAcceptanceRequired value in the JSON answer becomes a flag, read through
 * isEulaAcceptanceRequired after send.
 */
package com.lanrilor.login.net;

import android.text.TextUtils;

import com.lanrilor.net.HMACHeader;
import com.lanrilor.net.HttpGetMessage;
import com.lanrilor.net.HttpRequestUrl;
import com.lanrilor.util.AuditLog;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckEulaMessage extends HttpGetMessage {

    private static final String CHECK_EULA_PATH = "/deviceservices/awmdmsdk/v1/platform/5/uid/%s/eula/checkeula/appid/%s";
    private String uid = "";
    private String serverUrl = "";
    private String appId = "";
    private boolean acceptanceRequired;

    public CheckEulaMessage(String url, String appId, String serverUrl, String uid, byte[] key){
        super(url);
        this.uid = uid;
        this.appId = appId;
        this.serverUrl = serverUrl;
        setHMACHeader(new HMACHeader(key, appId, uid));
    }

    /**
     * A missing or non-boolean IsEulaAcceptanceRequired, or a body that is not a JSON object,
     * yields false.
     */
    private void parseAcceptanceRequired(String response) {
        try {
            JSONObject object = new JSONObject(response);
            if (object.getBoolean("IsEulaAcceptanceRequired")){
                acceptanceRequired = true;
            } else {
                acceptanceRequired = false;
            }
        } catch (JSONException e) {
            AuditLog.warn("Login: EulaRequest: CheckEula exception:", e);
            acceptanceRequired = false;
        }
    }
    public boolean isEulaAcceptanceRequired() {
        return acceptanceRequired;
    }

    @Override
    public void onResponse(byte[] bytes) {
        // Decoded with the platform default charset.
        String response = new String(bytes);
        AuditLog.info("Login: EulaRequest: CheckEula response :" + response);
        // An empty body leaves the flag at its current value, which starts as false.
        if (!TextUtils.isEmpty(response)) {
            parseAcceptanceRequired(response);
        }
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public HttpRequestUrl getServerAddress() {
        if (!serverUrl.startsWith("http") && !serverUrl.startsWith("https")) {
            serverUrl = "https://" + serverUrl;
        }
        HttpRequestUrl httpRequestUrl = HttpRequestUrl.parse(serverUrl, true);
        // For uid U1 and app A1 this gives .../uid/U1/eula/checkeula/appid/A1.
        String command = String.format(CHECK_EULA_PATH, uid, appId);
        httpRequestUrl.setPath(command);
        return httpRequestUrl;
    }
}
