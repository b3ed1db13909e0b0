/*
 * Looks up the enrollment server URL and group id for a domain through an auto-discovery service,
 * using a signed GET. The given path is appended to a base URL chosen for debug or release builds.
 * After send, getEnrollmentUrlAndGroupId returns the pair, or null when the lookup gave nothing
 * usable.
 */
package com.lanrilor.login.net;

import android.content.Context;
import android.util.Base64;

import androidx.core.util.Pair;

import app.debug.DebugMode;

import com.lanrilor.certpinning.TrustType;
import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.net.HMACHeader;
import com.lanrilor.net.HttpGetMessage;
import com.lanrilor.net.HttpRequestUrl;
import com.lanrilor.util.AuditLog;

import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetServerUrlGroupIdByEmailMessage extends HttpGetMessage {
    private static final String TAG = "GetServerUrlGroupIdByEmailMessage";
    private static final String EMPTY_PAYLOAD = "";
    private static final String ENROLLMENT_URL_KEY = "EnrollmentUrl";
    private static final String GROUP_ID_KEY = "GroupId";

    /**
     * Chosen once when the class loads, based on whether the build is debuggable.
     */
    private static String AUTO_DISCOVERY_BASE_URL = DebugMode.isDebuggable() ?
            "https://discovery-staging.example/autodiscovery/DeviceRegistry.aws/v2/domainlookup/domain/"
            : "https://discovery.example/autodiscovery/DeviceRegistry.aws/v2/domainlookup/domain/";
    private String requestUrl;
    private Pair<String, String> enrollmentUrlAndGroupId;
    private Context context;

    public GetServerUrlGroupIdByEmailMessage(String url, String path, Context context) {
        super(url);
        // getServerAddress requests this base plus the given path.
        this.requestUrl = AUTO_DISCOVERY_BASE_URL.concat(path);
        this.context = context;
    }

    public Pair<String, String> getEnrollmentUrlAndGroupId() {
        return enrollmentUrlAndGroupId;
    }

    @Override
    public void onResponse(byte[] response) {
        try {
            // The body is decoded with the platform default charset and trimmed before parsing.
            String autoDiscoveryResponse = new String(response).trim();
            JSONObject respJson = new JSONObject(autoDiscoveryResponse);
            String enrollmentUrl = respJson.getString(ENROLLMENT_URL_KEY);
            String groupId = respJson.getString(GROUP_ID_KEY);
            // A value equal to the text null, ignoring case and surrounding spaces, counts as
            // missing. For example, a GroupId of " NULL " leaves the pair null, and both values
            // must pass.
            if (enrollmentUrl != null && !enrollmentUrl.trim().equalsIgnoreCase("null")
                    && groupId != null && !groupId.trim().equalsIgnoreCase("null")) {
                enrollmentUrlAndGroupId = new Pair<>(enrollmentUrl, groupId);
            }
        } catch (JSONException e) {
            // A missing key or bad JSON is only logged, and the pair stays null.
            AuditLog.warn(TAG, "Null values returned from Autodiscovery endpoint.");
        }

    }

    @Override
    protected int getReadTimeoutMillis() {
        // Read and connect timeouts are both 20 seconds.
        return 20000;
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public HttpRequestUrl getServerAddress() {
        return HttpRequestUrl.parse(requestUrl, false);
    }

    @Override
    protected int getConnectTimeoutMillis() {
        return 20000;
    }

    @Override
    protected TrustType getTrustType() {
        return TrustType.AUTO_DISCOVERY;
    }

    @Override
    public void send() throws MalformedURLException {
        try {
            // Each send builds a fresh HMAC header from the decoded key, a fixed app id and this
            // device's uid before sending.
            byte[] secretKeyBytes = Base64.decode(EMPTY_PAYLOAD, Base64.NO_PADDING);
            setHMACHeader(new HMACHeader(secretKeyBytes, "YOUR_APP_ID", LanriLorDevice.getAwDeviceUid(context)));
            super.send();
        } catch (MalformedURLException e) {
            AuditLog.warn(TAG, "MalformedURLException for send message.");
        }

    }
}
