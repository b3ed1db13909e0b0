/*
 * Fetches additional settings over HTTP GET, building the endpoint path from the device uid,
 * configuration type id, bundle id and group id. send runs the request and logs any exception
 * instead of throwing, so callers learn the outcome only from isSettingsReceived and then read
 * getResponseText. onResponse counts a non-200 status, a blank body or a body containing the
 * server error phrase as failure.
 */
package com.lanrilor.sdk.configuration;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.core.ArgumentChecks;
import com.lanrilor.net.HttpGetMessage;
import com.lanrilor.net.HttpRequestUrl;
import com.lanrilor.util.AuditLog;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;

@Deprecated
public class SettingsMessage extends HttpGetMessage {

    /**
     * For example, uid abc, config type 1, bundle com.app and group 7 give
     * DeviceServices/android/SettingsEndpoint.aspx?uid=abc&configtypeid=1&bundleid=com.app&deviceType=5&groupid=7;
     * String.format inserts the values without URL encoding.
     */
    private static final String settingsUrlFormat = "DeviceServices/android/SettingsEndpoint.aspx?uid=%s&configtypeid=%s&bundleid=%s&deviceType=5&groupid=%s";
    private HttpRequestUrl request;
    private boolean settingsReceived = false;
    private String responseBody;
    private String deviceUid;
    private String configTypeId;
    private String groupId;
    private String bundleId;

    public SettingsMessage(Context context, String serverUrl, String configTypeId, String groupId, HttpRequestUrl request) {
        // Uses the app's own package name as the bundle id.
        this(context, serverUrl, configTypeId, groupId, request, context.getPackageName());
    }

    public SettingsMessage(Context context, String serverUrl, String configTypeId, String groupId, HttpRequestUrl request, @NonNull String alternateBundle){
        super(serverUrl);
        this.request = request;
        // Resolved once at construction, and getServerAddress reuses it on every call.
        this.deviceUid = LanriLorDevice.getAwDeviceUid(context);
        this.bundleId = alternateBundle;
        this.configTypeId = configTypeId;
        this.groupId = groupId;
    }

    public String getResponseText() {
        return this.responseBody;
    }

    public boolean isSettingsReceived(){
        return this.settingsReceived;
    }

    @Override
    public void onResponse(byte[] responseBytes) {

        ArgumentChecks.requireNonNull(responseBytes);
        // Decodes with the platform default charset, which is UTF-8 on Android.
        String utf8Response = new String(responseBytes);

        // The status is checked first, so a non-200 body is never stored, and a 500 adds one extra
        // warning.
        if(this.getResponseStatusCode() != 200) {
            AuditLog.warn(String.format("AdditionalSettingsMessage HTTP Response Status Code: %s", this.getResponseStatusCode()));

            if(this.getResponseStatusCode() == 500) {
                AuditLog.warn("AdditionalSettingsMessage HTTP Response Status Code: 500. Device might not have the Lanrilor Agent enrolled to the same server.");
            }

            this.settingsReceived = false;
        } else if("".equalsIgnoreCase(utf8Response.trim())) {
            AuditLog.warn("AdditionalSettingsSecureMessage - Empty response from server.");
            this.settingsReceived = false;
        } else if(utf8Response.contains("unexpected error occurred")) {
            AuditLog.warn("AdditionalSettingsMessage - An error occurred during the Additional Settings Retrieval.");
            this.settingsReceived = false;
        } else {
            // Only this branch writes responseBody, so after a failed call getResponseText can
            // still return an earlier body or null.
            this.settingsReceived = true;
            this.responseBody = utf8Response;
            AuditLog.error("AdditionalSettingsMessage - Response received successfully");
            AuditLog.debug(String.format("AdditionalSettingsMessage - Response: %s", utf8Response));
        }
    }

    @Override
    public byte[] getPostData() {
        // The GET carries no body, so the post data is an empty array.
        return new byte[0];
    }

    @Override
    public String getContentType() {
        return "text/xml";
    }

    @Override
    public HttpRequestUrl getServerAddress() {
        // Rewrites the path on the stored request object at every call and returns that same
        // object.
        String endpoint = String.format(settingsUrlFormat, deviceUid, configTypeId, bundleId, groupId);
        request.setPath(endpoint);
        return this.request;
    }

    @Override
    protected void configureConnection(HttpURLConnection connection) {
        super.configureConnection(connection);
        // Under HTTP conditional rules, any resource modified after this early-1970 date comes
        // back in full rather than as 304 Not Modified.
        connection.setRequestProperty("If-Modified-Since", "Thu, 01 Jan 1970 00:00:01 GMT");
    }

    @Override
    public void send() {
        String errorMessage = "Error retrieving Browser Settings : ";

        // MalformedURLException must be caught before Exception because it is a subclass, and the
        // reverse order would not compile; both branches only log, so send never throws.
        try {
            super.send();
        } catch (MalformedURLException e) {
            errorMessage = "Error retrieving Browser Settings - Malformed URL : ";
            AuditLog.warn(errorMessage, e);
        } catch (Exception e) {
            AuditLog.warn(errorMessage, e);
        }

    }

}
