/*
 * Builds the HTTP POST that uploads log text to the device logging endpoint. getPostData turns the
 * bundle id, app version, log type, log level and log data into a JSON body. getServerAddress
 * takes the channel's remote config and sets a path containing the device UID. send signs the same
 * body and content type in an HMACHeader before delegating to HttpPostMessage.send.
 */
package com.lanrilor.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import app.beacon.ServerConfig;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.net.HMACHeader;
import com.lanrilor.net.HttpPostMessage;
import com.lanrilor.net.HttpRequestUrl;
import com.lanrilor.util.AuditLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  A HTTP POST Message that can be sent to the device log endpoint.
 */
public class LogPostMessage extends HttpPostMessage {

    private ServerConfig channel;
    private Context context;
    private String bundleId;
    private byte logType;
    private byte logLevel;
    private String logData;
    private String deviceUid = "";

    /**
     * Constructs a LogPostMessage with channel, appId, logType, logLevel and logData.
     */
    public LogPostMessage(Context context, ServerConfig channel, String appId,
                          byte logType, byte logLevel, String logData) {
        // The channel's registration id is handed to HttpPostMessage.
        super(channel.getRegistrationId());
        this.context = context;
        this.bundleId = appId;
        this.channel = channel;
        this.logType = logType;
        this.logLevel = logLevel;
        this.logData = logData;
    }

    /**
     * Returns the application version of the current application.
     * If getPackageInfo fails from the PackageManager,
     * "Unknown" value is set to the version number.
     */
    public String getAppVersion() {
        // Looks up the package named by bundleId. A lookup exception or a null versionName both
        // yield "Unknown".
        String appVersion = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(bundleId, PackageManager.GET_META_DATA);
            appVersion = info.versionName;
        } catch (Exception e) {
            Log.e("Exampleco", "----- getAppVersion: exception: " + e);
        }
        return (appVersion == null) ? "Unknown" : appVersion;
    }

    @Override
    public void onResponse(byte[] body) {
        // Only a 401 status is logged, and the response body is ignored.
        if (getResponseStatusCode() == 401) AuditLog.info("Received HTTP 401.");
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public byte[] getPostData() {
        try {
            JSONObject jsonBody = new JSONObject();

            jsonBody.put("BundleId", bundleId);
            jsonBody.put("AppVersion", getAppVersion());
            // The byte log type and level are stored as JSON numbers.
            jsonBody.put("LogType", logType);
            jsonBody.put("LogLevel", logLevel);
            jsonBody.put("LogData", logData);

            // Encoded with the platform default charset.
            return jsonBody.toString().getBytes();
        } catch (JSONException je) {
            AuditLog.warn("Failed to build the custom event payload.", je);
        } catch (OutOfMemoryError err) {
            AuditLog.warn("Fatal exception: Out of memory! Unable to load message payload", err);
        }
        // If building the JSON fails or memory runs out, an empty body is returned instead of
        // throwing.
        return new byte[]{};
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }

    @Override
    public HttpRequestUrl getServerAddress() {
        // Example: device UID "abc" gives the path
        // /deviceservices/awmdmsdk/v2/platform/5/uid/abc/logging. The UID is also kept in
        // deviceUid.
        HttpRequestUrl request = channel.getRemoteConfig();
        deviceUid = LanriLorDevice.getAwDeviceUid(context);
        String formattedPath = String.format("/deviceservices/awmdmsdk/v2/platform/5/uid/%s/logging", deviceUid);
        request.setPath(formattedPath);
        return request;
    }

    @Override
    public void send() {
        try {
            // The header is keyed with the channel's certificate bytes, timezone and device UID.
            // It signs the post data and must be attached before super.send.
            HMACHeader authHeader = new HMACHeader(channel.getCertificateBytes(), channel.getTimezone(), LanriLorDevice.getAwDeviceUid(context));
            authHeader.setPayloadWithType(getPostData(), getContentType());

            setHMACHeader(authHeader);
            super.send();
        } catch (Exception e) {
            // Exceptions from building the header or sending are logged and not rethrown to
            // callers.
            AuditLog.warn("There was an error sending the Get message to the endpoint.", e);
        }
    }

}
