/*
 * Posts a device's acceptance of a EULA version to the device-services endpoint for one app. The
 * request is signed with an HMAC header built from the key, app id and device uid, and the body
 * carries the EULA content id. isEulaAccepted reports whether the server answered HTTP 200.
 */
package com.lanrilor.login.net;

import com.lanrilor.net.HMACHeader;
import com.lanrilor.net.HttpPostMessage;
import com.lanrilor.net.HttpRequestUrl;
import com.lanrilor.util.AuditLog;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class AcceptEulaMessage extends HttpPostMessage {

    /**
     * Formatted with the uid first, then the app id.
     */
    private static final String ACCEPT_EULA_PATH = "/deviceservices/awmdmsdk/v1/platform/5/uid/%s/eula/accepteula/appid/%s";
    private String uid;
    private String serverUrl;
    private String appId;
    private long eulaContentId;
    private boolean accepted;

    public AcceptEulaMessage(String url, String appId, String serverUrl, String uid, long eulaContentId, byte[] key){
        super(url);
        this.serverUrl = serverUrl;
        this.appId = appId;
        this.uid = uid;
        this.eulaContentId = eulaContentId;
        // The HMAC header is set once here, so the key, app id and uid are fixed for this message.
        setHMACHeader(new HMACHeader(key, appId, uid));
    }

    public boolean isEulaAccepted() { return accepted; }

    @Override
    public void onResponse(byte[] bytes) {
        AuditLog.info("Login: AcceptEula: EULA Accept response :" + getResponseStatusCode());
        // Only status 200 counts; any other code, including other 2xx codes, leaves accepted
        // false.
        if (HttpURLConnection.HTTP_OK == getResponseStatusCode()) {
            this.accepted = true;
        }
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public byte[] getPostData() {
        // For content id 42 the body is {"EulaContentId":42}.
        JSONObject payloadJSONObj = new JSONObject();
        byte[] bytes = null;
        try {
            payloadJSONObj.put("EulaContentId", eulaContentId);
            String payload = payloadJSONObj.toString();
            try {
                bytes = payload.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                AuditLog.warn("Login: AcceptEula: Error creating accept Eula message payload using UTF-8 charset : ", e);
                // Falls back to the platform default charset.
                bytes = payloadJSONObj.toString().getBytes();
            }
        } catch (JSONException e) {
            AuditLog.warn("Login: AcceptEula: Error in building Accept Eula Message payload.", e);
        }
        // Null when the JSON could not be built.
        return bytes;
    }

    @Override
    public HttpRequestUrl getServerAddress() {
        if (!serverUrl.startsWith("http") && !serverUrl.startsWith("https")) {
            serverUrl = "https://" + serverUrl;
        }
        HttpRequestUrl httpRequestUrl = HttpRequestUrl.parse(serverUrl, true);
        String command = String.format(ACCEPT_EULA_PATH, uid, appId);
        httpRequestUrl.setPath(command);
        return httpRequestUrl;
    }

}
