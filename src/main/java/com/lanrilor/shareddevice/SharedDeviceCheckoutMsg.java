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
 * <p>The {@link SharedDeviceCheckoutMsg} class builds the shared device
 * checkout message.</p>
 */
public class SharedDeviceCheckoutMsg extends
                                     BaseStagingMessage implements
                                                         Securable
{
    // Message URL Paths
    private final String authenticatePath;

    // Message Keys
    private final String messageKey;
    private final String usernameKey;
    private final String passwordKey;
    private final String groupCodeKey;
    private final String authenticationGroupKey;
    private final String bundleIdKey;
    private final String clearAppDataKey;

    // Message Content
    private boolean success;
    private String bundleId;
    private String username;
    private String password;
    private String groupCode;
    private final String transactionId;

    // Message Actions
    private final String authenticateAction;

    /**
     * <p>Constructor. Builds a Shared Device checkout message.</p>
     *
     * @param serverUrl The URL of the server to which the
     *                              message will be sent.
     * @param deviceId The ID of the device making the request.
     * @param resolvedHost The resolved StagingHost for Checkout.
     * @param bundleId The bundle ID; defaults to com.lanrilor.androidagent.
     * @param username Checkout validation dependent on username.
     * @param password Checkout validation dependent on password.
     * @param groupCode Checkout validation dependent on groupCode.
     * @throws Throwable Exceptions generated instantiating the
     *                   TransactionID.
     */
    public SharedDeviceCheckoutMsg(String serverUrl,
                                   String deviceId,
                                   ServerConfig resolvedHost,
                                   String bundleId,
                                   String username,
                                   String password,
                                   String groupCode) throws Throwable
    {
        super(serverUrl,
              deviceId,
              resolvedHost);

        this.authenticatePath =
                "/deviceservices/awmdmsdk/v3/shareddevice/checkout/authenticate";
        this.messageKey = "Message";
        this.authenticateAction = "authenticate";
        this.usernameKey = "Username";
        this.passwordKey = "Password";
        this.groupCodeKey = "GroupCode";
        this.authenticationGroupKey = "AuthenticationGroup";
        this.bundleIdKey = "BundleId";
        this.clearAppDataKey = "ClearAppDataOnLogOut";
        this.success = false;
        this.bundleId =
                null == bundleId || bundleId.length() <= 0 ?
                        "com.lanrilor.androidagent" : bundleId;
        this.deviceId =
                null == deviceId || deviceId.length() <= 0 ? "" :
                        deviceId;
        this.username =
                null == username || username.length() <= 0 ? "" :
                        username;
        this.password =
                null == password || password.length() <= 0 ? "" :
                        password;
        this.groupCode =
                null == groupCode || groupCode.length() <= 0 ? "" :
                        groupCode;
        // Transaction ID used to match the response to this request
        Method randomUUIDMethod =
                UUID.class.getMethod(
                        TextShifter.shift("", '\u0086', '\u0003'));
        UUID uuid = null;
        try {
            uuid = (UUID) randomUUIDMethod.invoke(null);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        transactionId = uuid.toString();
    }

    /**
     * <p>Returns the staging path segment as string.</p>
     *
     * @return String representing the Staging Service path segment for the
     * SharedDeviceCheckoutMsg message.
     *
     */
    @Override
    public String getStagingPathSegment() {
        return authenticateAction;
    }

    /**
     * <p>Creates a {@link JSONObject} with information passed in from
     * the server.</p>
     *
     * <p>Current build has below keys: EulaContent or "",
     * EulaContentId or -1, Status or 0, Message or 0 and
     * ClearAppDataOnLogOut or false.</p>
     *
     * @return {@link JSONObject} containing data as received from
     * server or default values, or null when the answer's transaction
     * ID does not match this message's.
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
            if (response.has(clearAppDataKey)) {
                jsonResponse.put(clearAppDataKey,
                                 response.get(clearAppDataKey));
            } else {
                jsonResponse.put(clearAppDataKey,
                                 false);
            }
            if (response.has("TransactionIdentifier")) {
                if (!response.get(
                        "TransactionIdentifier").equals(
                        transactionId)) {
                    throw new JSONException(
                            "Transaction ID for the message does not match");
                }
                AuditLog.info(
                        "Checkout Transaction ID: " + response.get(
                                "TransactionIdentifier"));
            }
            AuditLog.info("",
                          "Response for checkout message: " + response.toString());
        } catch (JSONException e) {
            AuditLog.warn("Exception",
                          e);
            jsonResponse = null;
        }
        return jsonResponse;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public void onResponse(byte[] bytesIn) {
        String responseString = new String(bytesIn);
        success = responseString.contains("Success");
        super.onResponse(bytesIn);
    }

    @Override
    public String getSecureId() {
        return "checkOutAuthenticate";
    }

    @Override
    public byte[] getPostData() {
        byte[] messageBytes = null;
        try {
            JSONObject messageObj = new JSONObject();
            messageObj.put("DeviceIdentifier", deviceId);
            messageObj.put("DeviceType",
                                   5);
            messageObj.put(usernameKey,
                                   username);
            messageObj.put(passwordKey,
                                   password);
            messageObj.put(groupCodeKey,
                                   groupCode);
            messageObj.put(authenticationGroupKey,
                                   bundleId);
            messageObj.put(bundleIdKey,
                                   bundleId);
            messageObj.put(
                    "TransactionIdentifier",
                    transactionId);
            messageBytes = messageObj.toString().getBytes();
        } catch (JSONException e) {
            AuditLog.warn("Error building JSON message payload.",
                          e);
        }
        return messageBytes;
    }

    /**
     * <p>Creates an HTTP request to be sent to the shared device checkout
     * authenticate endpoint.</p>
     *
     * @return The created HTTP request URL.
     */
    @Override
    public HttpRequestUrl getServerAddress() {
        HttpRequestUrl httpRequest = this.requestFactory.getRemoteConfig();
        httpRequest.setPath(authenticatePath);
        return httpRequest;
    }
}
