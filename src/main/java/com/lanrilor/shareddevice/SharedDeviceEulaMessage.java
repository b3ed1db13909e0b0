package com.lanrilor.shareddevice;

import com.lanrilor.net.BaseStagingMessage;
import com.lanrilor.net.HttpRequestUrl;
import com.lanrilor.net.securechannel.Securable;
import com.lanrilor.util.AuditLog;

import app.beacon.ServerConfig;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import text.codepoint.TextShifter;

/**
 * <p>Builds the Shared Device EULA message at time of checkout.
 * Processes the response from the EULA endpoint</p>
 */
public class SharedDeviceEulaMessage extends BaseStagingMessage implements Securable {

    private final String eulaAction;
    private final String eulaPath;
    private boolean eulaAccepted;
    private int eulaContentId2;
    private final String messageKey;
    private final String eulaAcceptedKey;
    private final String eulaContentIdKey2;
    private final String transactionId;

    /**
     * Constructor. Builds a Shared Device EULA message.
     *
     * @param serverUrl  The URL of the server to which the message will be sent.
     * @param deviceId   The ID of the device.
     * @param resolvedHost The resolved staging host.
     * @param uid        Auth token sent in the request header.
     * @param eulaAccepted True or false. Determines whether the eula for current checkin session was accepted or not.
     * @param eulaContentId   Int ID for eula content created in console
     * @throws Throwable Exceptions generated instantiating the TransactionID.
     */
    public SharedDeviceEulaMessage(String serverUrl, String deviceId, ServerConfig resolvedHost, String uid, boolean eulaAccepted, int eulaContentId) throws Throwable {
        super(serverUrl, deviceId, resolvedHost);
        this.eulaAction = "accepteula";
        this.eulaPath = "/deviceservices/awmdmsdk/v3/shareddevice/checkout/accepteula";
        this.messageKey = "Message";
        this.eulaAcceptedKey ="EulaAccepted";
        this.eulaContentIdKey2 = "EulaContentId";
        headers.put("x-air-watch-authtoken",
                (null == uid || uid.length() <= 0) ? "" : uid);
        this.eulaAccepted = eulaAccepted;
        this.eulaContentId2 = eulaContentId;
        // Transaction ID used to match the response to this request
        Method randomUUIDMethod = UUID.class.getMethod(TextShifter.shift("", 'L', '\u0005'));
        UUID uuid = null;
        try {
            uuid = (UUID) randomUUIDMethod.invoke(null);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }

        transactionId = uuid.toString();

    }

    @Override
    public String getStagingPathSegment() {
        return eulaAction;
    }

    /**
     * Builds the EULA response from the response to this message
     * @return JSONObject of response data, or null when the answer's transaction ID does not
     * match this message's.
     */
    public JSONObject buildResponse() {
        JSONObject jsonResponse = null;
        try {
            jsonResponse = new JSONObject();
            Object eulaContent = "";
            if(response.has("EulaContent")) {
                eulaContent = response.get("EulaContent");
            }
            jsonResponse.put("EulaContent", eulaContent);
            if (response.has("EulaContentId")) {
                jsonResponse.put("EulaContentId", response.get("EulaContentId"));
            } else {
                jsonResponse.put("EulaContentId", -1);
            }

            if (response.has("Status")) {
                jsonResponse.put("Status", response.get("Status"));
            } else {
                jsonResponse.put("Status", 0);
            }
            if(response.has(messageKey)) {
                jsonResponse.put(messageKey, response.get(messageKey));
            } else {
                jsonResponse.put(messageKey, 0);
            }
            if (response.has("TransactionIdentifier") && !response.get("TransactionIdentifier").equals(transactionId)) {
                throw new JSONException("Transaction ID for the message does not match");
            }
        } catch (JSONException e) {
            AuditLog.warn("Exception", e);
            jsonResponse = null;
        }
        return jsonResponse;
    }

    @Override
    public String getSecureId() {
        return "checkOutAcceptEula";
    }

    @Override
    public byte[] getPostData() {
        byte[] messageBytes = null;
        try {
            JSONObject messageObj = new JSONObject();
            messageObj.put("DeviceIdentifier", deviceId);
            messageObj.put("DeviceType", 5);
            messageObj.put(eulaAcceptedKey, eulaAccepted);
            messageObj.put(eulaContentIdKey2, eulaContentId2);
            messageBytes = messageObj.toString().getBytes();
        } catch (JSONException e) {
            AuditLog.warn("Error building JSON message payload.", e);
        }
        return messageBytes;
    }

    @Override
    public HttpRequestUrl getServerAddress() {
        HttpRequestUrl httpRequest = requestFactory.getRemoteConfig();
        httpRequest.setPath(eulaPath);
        return httpRequest;
    }

}
