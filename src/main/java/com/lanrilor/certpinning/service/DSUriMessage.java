/*
 * GET to the device service settings path that records whether the reply was HTTP 200 and pulls
 * the "Uri" field from its JSON body. DSUriHandler reads isSucceeded and getUri after send.
 */
package com.lanrilor.certpinning.service;

import android.text.TextUtils;

import com.lanrilor.certpinning.TrustType;
import com.lanrilor.core.ArgumentChecks;
import com.lanrilor.net.HttpGetMessage;
import com.lanrilor.net.HttpRequestUrl;
import com.lanrilor.util.AuditLog;

import org.json.JSONException;
import org.json.JSONObject;

class DSUriMessage extends HttpGetMessage {
    private static final String TAG = "TrustServiceDSMessage";
    /**
     * Url path to pinning metadata endpoint.
     */
    final static String SETTINGS_PATH = "/deviceservices/TrustServiceSettings";
    private String baseUrl;

    /**
     * URI parsed from the response.
     */
    private String uri;

    /**
     * True if we were able to get a response from DS.
     */
    private boolean succeeded;

    DSUriMessage(String baseUrl) {
        super("");
        ArgumentChecks.requireNonNull(baseUrl);
        this.baseUrl = baseUrl;
    }

    /**
     * A missing "Uri" key or a body that is not a JSON object throws JSONException, which is
     * logged and leaves uri null.
     */
    private void parseUri(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            uri = jsonObject.getString("Uri");
        } catch (JSONException e) {
            AuditLog.warn(TAG, "error parsing response", e);
        }
    }

    public String getUri() {
        return uri;
    }

    /**
     * @return true if request had HTTP 200 status code.
     */
    public boolean isSucceeded() {
        return succeeded;
    }

    @Override
    public void onResponse(byte[] body) {
        super.onResponse(body);

        // Any status other than 200 sets succeeded false even though a body arrived; an empty 200
        // body counts as success with uri left null.
        if (getResponseStatusCode() == 200) {
            succeeded = true;

            String response = new String(body);
            AuditLog.info(TAG, "response :"+response);
            if (!TextUtils.isEmpty(response)) {
                parseUri(response);
            }
        } else {
            succeeded = false;
        }
    }

    @Override
    public HttpRequestUrl getServerAddress() {
        if (!baseUrl.startsWith("http") && !baseUrl.startsWith("https")) {
            baseUrl = "https://" + baseUrl;
        }
        HttpRequestUrl url = HttpRequestUrl.parse(baseUrl, true);
        url.setPath(SETTINGS_PATH);
        return url;
    }

    @Override
    protected TrustType getTrustType() {
        return TrustType.PINNED_HOST_KEYS;
    }

}
