/*
 * Asks the server, with a GET to its authentication endpoint, which login type to use for an
 * enrollment. The constructor stores the server, activation code, device id and bundle id.
 * getServerAddress and getRequestParameters build the request from them. onResponse and
 * handleErrorResponse deal with the reply. After the send, getLoginType reads the HTTP status,
 * getRedirectUrl returns the "RedirectUrl" value from a JSON body, and isResponseReceived tells
 * whether onResponse ran. Subclasses can change the path through getAuthPath and can read
 * redirectUrl and responseReceived directly.
 */
package com.lanrilor.auth.saml;

import com.lanrilor.net.HttpGetMessage;
import com.lanrilor.net.HttpRequestUrl;
import com.lanrilor.util.AuditLog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks to see whether the server expects a SAML based login message.
 */
public class LoginTypeCheckMessage extends HttpGetMessage {

    private static final String ACTIVATION_CODE_KEY = "ActivationCode";
    private static final String UDID_KEY = "Udid";
    private static final String DEVICE_TYPE_KEY = "DeviceType";
    private static final String BUNDLE_ID_KEY = "BundleId";
    private static final String REQUESTING_APP_KEY = "RequestingApp";
    private static final String AUTHENTICATION_GROUP_KEY = "AuthenticationGroup";
    private static final String AUTHENTICATION_TYPE_KEY = "AuthenticationType";
    private static final String REDIRECT_URL_KEY = "RedirectUrl";
    /**
     * Sent to the server as the redirect target; SamlFragment watches for navigation to URLs that
     * start with this prefix so it can pick up the login token.
     */
    public static final String ENROLL_URL_PREFIX = "lanrilor://enroll?";

    private static final String TAG = "LoginTypeCheckMsgV1";

    private static final String AUTH_ENDPOINT_PATH = "/deviceservices/AuthenticationEndpoint.aws";

    private String serverUrl;
    private String activationCode;
    private String udid;
    private String bundleId;

    protected String redirectUrl;
    protected boolean responseReceived;

    public LoginTypeCheckMessage(String serverUrl, String activationCode, String udid, String bundleId) {
        super("");
        this.serverUrl = serverUrl;
        this.activationCode = activationCode;
        this.udid = udid;
        this.bundleId = bundleId;
    }

    private void parseRedirectUrl(byte[] response) {
        try {
            JSONObject json = new JSONObject(new String(response));
            // getString throws when the key is absent, so redirectUrl keeps its earlier value
            // (null until a parse succeeds) and the failure is only logged.
            redirectUrl = json.getString(REDIRECT_URL_KEY);
        } catch (JSONException e) {
            AuditLog.warn(TAG,"Json exception while parsing login type check message response",e);
        }
    }

    /**
     * Returns the login type supported by the server.
     */
    public int getLoginType() {
        // Only the status code counts here: 401 gives 4, 200 gives 2, and any other status, such
        // as 500, gives -1.
        return  (getResponseStatusCode() == 401) ? 4 : ((getResponseStatusCode() == 200) ? 2 : -1);
    }

    protected String getAuthPath() {
        return AUTH_ENDPOINT_PATH;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public boolean isResponseReceived() {
        return responseReceived;
    }

    @Override
    public void onResponse(byte[] response) {
        responseReceived = true;
        parseRedirectUrl(response);
    }

    @Override
    protected Map<String, String> getRequestParameters() {
        Map<String, String> params = new HashMap<>();
        params.put(ACTIVATION_CODE_KEY, activationCode);
        params.put(UDID_KEY, udid);
        params.put(DEVICE_TYPE_KEY, "5");
        params.put(BUNDLE_ID_KEY, bundleId);
        // The bundle id fills three parameters: BundleId, RequestingApp and AuthenticationGroup.
        params.put(REQUESTING_APP_KEY, bundleId);
        params.put(AUTHENTICATION_GROUP_KEY, bundleId);
        params.put(AUTHENTICATION_TYPE_KEY, "1");
        params.put(REDIRECT_URL_KEY, ENROLL_URL_PREFIX);
        return params;
    }

    @Override
    protected void handleErrorResponse(HttpURLConnection conn) {
        super.handleErrorResponse(conn);
        try {
            // After the base handling, the body of an error reply is read from the error stream; a
            // read failure is logged rather than thrown.
            readResponse(conn.getErrorStream());
        } catch (IOException ex) {
            AuditLog.warn(TAG, "IOException while parsing UnauthorizedResponse", ex);
        }

    }


    @Override
    public HttpRequestUrl getServerAddress() {
        String url = serverUrl;
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "https://" + serverUrl;
        }
        HttpRequestUrl requestUrl = HttpRequestUrl.parse(url, true);
        // The path comes from getAuthPath, so a subclass can point the same host at another
        // endpoint.
        requestUrl.setPath(getAuthPath());
        return requestUrl;
    }


}
