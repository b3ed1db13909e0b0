/*
 * HTTP GET that asks the server for the web clip catalogue, signed with an HMAC header. It records
 * whether the reply was a status 200 body that parses as a JSON array.
 */
package app.common.webclip;

import android.text.TextUtils;

import com.lanrilor.net.HMACHeader;
import com.lanrilor.net.HttpGetMessage;
import com.lanrilor.net.HttpRequestUrl;
import com.lanrilor.util.AuditLog;

import org.json.JSONArray;
import org.json.JSONException;

class WebClipProfileMessage extends HttpGetMessage {
    private static final String WEBCLIP_PATH = "/deviceservices/awmdmsdk/v3/appcatalog/webapplication";
    private final String TAG = WebClipProfileMessage.class.getSimpleName();
    private JSONArray responseArray;
    private String baseUrl = "";
    private boolean success = false;


    /**
     * The url argument goes to the base class, while the address actually used is built from
     * baseUrl in getServerAddress.
     */
    WebClipProfileMessage(String url, String packageName, String baseUrl, String udid, byte[] hmac) {
        super(url);
        this.baseUrl = baseUrl;
        setHMACHeader(new HMACHeader(hmac, packageName, udid));
    }

    /**
     * Null until a successful, non-empty response has been parsed.
     */
    public JSONArray getResponseArray() {
        return responseArray;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public void onResponse(byte[] response) {
        if (response == null) {
            AuditLog.warn("Webcliprofile - Null response.");
            success = false;
            return;
        }

        final int httpStatusCode = getResponseStatusCode();
        // Any non-200 status counts as failure, even when a body is present.
        if (httpStatusCode != 200) {
            success = false;
            return;
        }

        final String responseString = new String(response);
        AuditLog.info(TAG, "Webcliprofile message response :" + responseString);

        JSONArray json = null;

        // An empty body still counts as success and leaves responseArray null.
        if (!TextUtils.isEmpty(responseString)) {
            try {
                json = new JSONArray(responseString);
            } catch (JSONException e) {
                AuditLog.warn("Webcliprofile - JSON exception.", e);
                success = false;
                return;
            }

        }

        responseArray = json;
        success = true;
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public HttpRequestUrl getServerAddress() {
        // Parses the stored base URL and sets its path to the fixed catalogue path.
        HttpRequestUrl httpRequestUrl = HttpRequestUrl.parse(baseUrl, true);
        httpRequestUrl.setPath(WEBCLIP_PATH);
        return httpRequestUrl;
    }
}
