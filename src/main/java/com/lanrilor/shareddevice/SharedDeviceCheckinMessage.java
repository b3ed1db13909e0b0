package com.lanrilor.shareddevice;

import com.lanrilor.net.BaseStagingMessage;
import com.lanrilor.net.HttpRequestUrl;
import com.lanrilor.net.securechannel.Securable;
import com.lanrilor.util.AuditLog;

import app.beacon.ServerConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>The {@link SharedDeviceCheckinMessage} Message class builds the EULA
 * content, its ID, status, and messages for a checkin ({@link #buildResponse()}).</p>
 */
public class SharedDeviceCheckinMessage extends
                                        BaseStagingMessage implements
                                                           Securable
{

    // Message Actions
    private final String eulaAction;

    // Message URL Paths
    private final String checkinPath;
    // Message Keys
    private final String messageKey;
    private final String authenticationGroupKey;

    // Message Content
    private String authenticationGroup;

    /**
     * <p>Constructor. Builds a Shared Device checkin message.</p>
     *
     * @param serverUrl             The URL of the server to which the message
     *                              will be sent.
     * @param deviceId              The ID of the device.
     * @param resolvedHost          The resolved StagingHost for Checkin.
     * @param uid                   Auth token sent in the request header.
     * @param authenticationGroup   String with the group used for
     *                              Authentication on checkin. examples bundleid
     */
    public SharedDeviceCheckinMessage(String serverUrl,
                                      String deviceId,
                                      ServerConfig resolvedHost,
                                      String uid,
                                      String authenticationGroup)
    {
        super(serverUrl,
              deviceId,
              resolvedHost);
        this.eulaAction = "accepteula";
        this.checkinPath = "/deviceservices/awmdmsdk/v3/shareddevice/checkin";
        this.messageKey = "Message";
        this.authenticationGroupKey = "AuthenticationGroup";
        this.authenticationGroup =
                null == authenticationGroup || authenticationGroup.length() <= 0 ?
                        "com.lanrilor.androidagent" : authenticationGroup;
        headers.put("x-air-watch-authtoken",
                    null == uid || uid.length() <= 0 ? "" : uid);
    }

    /**
     * <p>Returns the staging path segment as string.</p>
     *
     * @return String representing the Staging Service path segment for the
     * SharedDeviceCheckinMessage message.
     */
    @Override
    public String getStagingPathSegment() {
        return eulaAction;
    }

    /**
     * <p>Builds the {@link SharedDeviceCheckinMessage} response, EULA content,
     * EULA content id, status and message while missing data is replaced
     * by default values.</p>
     *
     * @return JSON Object of the {@link SharedDeviceCheckinMessage}s response.
     */
    public JSONObject buildResponse() {
        JSONObject jsonResponse = null;
        try {
            jsonResponse = new JSONObject();
            Object eulaContent = "";
            if (response.has("EulaContent")) {
                eulaContent = response.get("EulaContent");
            }
            jsonResponse.put("EulaContent",
                             eulaContent);
            if (response.has("EulaContentId")) {
                jsonResponse.put("EulaContentId",
                                 response.get("EulaContentId"));
            } else {
                jsonResponse.put("EulaContentId",
                                 -1);
            }

            if (response.has("Status")) {
                jsonResponse.put("Status",
                                 response.get("Status"));
            } else {
                jsonResponse.put("Status",
                                 0);
            }
            if (response.has(messageKey)) {
                jsonResponse.put(messageKey,
                                 response.get(messageKey));
            } else {
                jsonResponse.put(messageKey,
                                 0);
            }
        } catch (JSONException e) {
            AuditLog.warn("Exception",
                          e);
        }
        return jsonResponse;
    }

    /**
     * <p>Returns the secure channel ID for this message.</p>
     *
     * @return String representing the ID for this message.
     */
    @Override
    public String getSecureId() {
        return "checkIn";
    }

    /**
     * <p>Returns the message body as bytes.</p>
     *
     * @return A byte array of the JSON message body.
     */
    @Override
    public byte[] getPostData() {
        byte[] messageBytes = null;
        try {
            JSONObject messageObj = new JSONObject();
            messageObj.put("DeviceIdentifier",
                             deviceId);
            messageObj.put("DeviceType",
                           5);
            messageObj.put("DeviceType",
                           5);
            messageObj.put(authenticationGroupKey,
                           authenticationGroup);
            messageBytes = messageObj.toString().getBytes();
        } catch (JSONException e) {
            AuditLog.warn("Error building JSON message payload.",
                          e);
        }
        return messageBytes;
    }

    /**
     * <p>Creates an HTTP request to be sent to the shared device checkin
     * endpoint.</p>
     *
     * @return The created HTTP request URL.
     */
    @Override
    public HttpRequestUrl getServerAddress() {
        HttpRequestUrl httpRequest = this.requestFactory.getRemoteConfig();
        httpRequest.setPath(checkinPath);
        return httpRequest;
    }
}
