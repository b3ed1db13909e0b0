/*
 * Fetches settings through a POST with an empty body to the same settings endpoint path as
 * SettingsMessage, taking the server URL, uid and default bundle id from SecureChannelSettings.
 * Through Securable it reports the fixed secure id settingsEndPoint. send logs and swallows
 * failures, so callers check isSettingsReceived before reading getResponseText.
 */
package com.lanrilor.sdk.configuration;

import androidx.annotation.NonNull;

import com.lanrilor.core.ArgumentChecks;
import com.lanrilor.net.HttpPostMessage;
import com.lanrilor.net.HttpRequestUrl;
import com.lanrilor.net.securechannel.SecureChannelSettings;
import com.lanrilor.net.securechannel.Securable;
import com.lanrilor.util.AuditLog;

import java.net.MalformedURLException;

public class SettingsSecureMessage extends HttpPostMessage implements Securable {

    /**
     * Same template as SettingsMessage: the uid, config type, bundle and group fill the four %s
     * slots in that order, with deviceType=5 fixed.
     */
    private static final String settingsUrlFormat = "DeviceServices/android/SettingsEndpoint.aspx?uid=%s&configtypeid=%s&bundleid=%s&deviceType=5&groupid=%s";
    private HttpRequestUrl request;
    private boolean settingsReceived = false;
    private String responseBody;
    private String deviceUid;
    private String configTypeId;
    private String groupId;
    private String bundleId;

    public SettingsSecureMessage(SecureChannelSettings settings, HttpRequestUrl request, String configTypeId, String groupId){
        // Defaults the bundle id to the one carried by the secure channel settings.
        this(settings, request, configTypeId, groupId, settings.getBundleId());
    }

    public SettingsSecureMessage(SecureChannelSettings settings, HttpRequestUrl request, String configTypeId, String groupId, @NonNull String alternateBundle){
        super(settings.getServerUrl());
        this.deviceUid = settings.getUid();
        this.bundleId = alternateBundle;
        this.request = request;
        this.configTypeId = configTypeId;
        this.groupId = groupId;
    }

    @Override
    public String getSecureId() {
            return "settingsEndPoint";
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
        String utf8Response = new String(responseBytes);

        // No status code is checked here; only a blank body or the error phrase marks failure, and
        // any other reply is stored.
        if("".equalsIgnoreCase(utf8Response.trim())) {
            AuditLog.warn("AdditionalSettingsSecureMessage - Empty response from server.");
            this.settingsReceived = false;
        }else if(utf8Response.contains("unexpected error occurred")){
            AuditLog.warn("AdditionalSettingsSecureMessage - An error occurred during the Settings Retrieval.");
            this.settingsReceived = false;
        }else{
            // responseBody is written only on success, so a failed call leaves any earlier body in
            // place.
            this.settingsReceived = true;
            this.responseBody = utf8Response;
            AuditLog.info("AdditionalSettingsSecureMessage - Response received successfully");
            AuditLog.debug(String.format("AdditionalSettingsSecureMessage - Response: %s", utf8Response));
        }
    }

    @Override
    public String getContentType() {
        return "text/xml";
    }

    @Override
    public byte[] getPostData() {
        // An empty array is posted, and the request data travels only in the query string.
        return new byte[0];
    }

    @Override
    public HttpRequestUrl getServerAddress() {
        // Changes the path of the stored request object at every call and returns the same
        // instance.
        String endpoint = String.format(settingsUrlFormat, deviceUid, configTypeId, bundleId, groupId);
        request.setPath(endpoint);
        return this.request;
    }

    @Override
    public void send() {
        String errorMessage = "Error retrieving Browser Settings : ";

        // The subclass MalformedURLException is caught before Exception only to log a more
        // specific message; no exception leaves send.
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
