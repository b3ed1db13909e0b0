/*
 * Fetches an app's EULA for a device with an HMAC-signed GET. A non-empty JSON response is wrapped
 * in EulaContent, which pulls out the content id and the decoded text and keeps the raw object for
 * toJson. isFetched and getEula are read after send.
 */
package com.lanrilor.login.net;

import android.text.TextUtils;

import com.lanrilor.net.HMACHeader;
import com.lanrilor.net.HttpGetMessage;
import com.lanrilor.net.HttpRequestUrl;
import com.lanrilor.util.AuditLog;
import com.lanrilor.util.escape.UnicodeUriDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class FetchEulaMessage extends HttpGetMessage {

    private static final String FETCH_EULA_PATH = "/deviceservices/awmdmsdk/v1/platform/5/uid/%s/eula/fetcheula/appid/%s";
    private String uid = "";
    private String serverUrl = "";
    private String appId = "";
    /**
     * Null until a response parses.
     */
    private EulaContent eula;
    /**
     * Set once the body parses as a JSON object, even if EulaContent could not read its fields,
     * because that constructor catches its own errors.
     */
    private boolean fetched;

    public FetchEulaMessage(String url, String appId, String serverUrl, String uid, byte[] key){
        super(url);
        this.uid = uid;
        this.appId = appId;
        this.serverUrl = serverUrl;
        setHMACHeader(new HMACHeader(key, appId, uid));
    }

    public EulaContent getEula() {
        return this.eula;
    }

    public boolean isFetched() {
        return fetched;
    }

    @Override
    public void onResponse(byte[] bytes) {
        String response = new String(bytes);
        // Logs the full EULA body at debug level.
        AuditLog.debug("Login: EulaFetchRequest: CheckEula response :" + response);
        if (!TextUtils.isEmpty(response)) {
            try {
                eula = new EulaContent(new JSONObject(response));
                fetched = true;
            } catch (Exception e) {
                AuditLog.warn("Login: EulaRequest:  Unable to parse server response.", e);
            }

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
        String command = String.format(FETCH_EULA_PATH, uid, appId);
        httpRequestUrl.setPath(command);
        return httpRequestUrl;
    }

    public static class EulaContent {

        private long contentId;
        private String content;
        private JSONObject json;

        public EulaContent(JSONObject json) {
            this.json = json;
            try {
                // If EulaContentId is missing, parsing stops here and leaves contentId 0 and
                // content null. If only EulaContent is missing, the id is kept and content stays
                // null.
                contentId = json.getLong("EulaContentId");
                content = UnicodeUriDecoder.decodeAndUnescape(json.getString("EulaContent"));
            } catch (JSONException e) {
                AuditLog.warn("Login: EulaRequest:  Unable to parse server response");
            }
        }

        public String getContent() {
            return content;
        }

        public long getContentId() {
            return contentId;
        }

        /**
         * Returns the whole server object, including fields not read here, or an empty string when
         * json is null.
         */
        public String toJson(){
            return this.json == null ? "" : this.json.toString();
        }

    }

}
