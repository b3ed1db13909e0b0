package com.lanrilor.shareddevice;

import com.lanrilor.net.BaseStagingMessage;
import com.lanrilor.net.HttpRequestUrl;
import com.lanrilor.util.AuditLog;

import app.beacon.ServerConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>The {@link SharedDeviceCheckOutStatusMessage} class requests the device
 * status ({@link #getStatus()}), checked out state ({@link #getCheckedOut()}),
 * user name ({@link #getUserName()}) and group code ({@link #getGroupCode()}).</p>
 */
public class SharedDeviceCheckOutStatusMessage extends
                                               BaseStagingMessage
{
    // Message Actions
    private final String eulaAction;

    // Message URL Paths
    private final String statusPath;

    // Message Keys
    protected final String checkedOutKey;
    protected final String userNameKey;
    protected final String lastStatusChangeDateKey;
    protected final String groupCodeKey;
    protected final String statusKey2;

    // Message Content
    private int checkedOut;
    private String userName;
    private String groupCode;
    private int status2;

    /**
     * <p>Creates a new instance of the SharedDeviceCheckOutStatusMessage class.
     * This message will be sent to the device status endpoint.</p>
     *
     * @param serverUrl    The URL of the server to which the message will be
     *                     sent.
     * @param deviceId     The ID of the device.
     * @param resolvedHost The resolved staging host.
     */
    public SharedDeviceCheckOutStatusMessage(String serverUrl,
                                             String deviceId,
                                             ServerConfig resolvedHost)
    {
        super(serverUrl,
              deviceId,
              resolvedHost);
        this.eulaAction = "accepteula";
        this.statusPath =
                "/deviceservices/AssetManagement.aws/status";
        this.checkedOutKey = "CheckedOut";
        this.userNameKey = "UserName";
        this.lastStatusChangeDateKey = "LastStatusChangeDate";
        this.groupCodeKey = "GroupCode";
        this.statusKey2 = "Status";
        this.checkedOut = -1;
        this.userName = "";
        this.groupCode = "";
        this.status2 = -1;
    }

    /**
     * <p>Returns the staging path segment as string.</p>
     *
     * @return String representing the Staging Service path segment for this
     * message.
     */
    @Override
    public String getStagingPathSegment() {
        return eulaAction;
    }

    /**
     * <p>Returns the integer representing the device status.</p>
     *
     * @return the device status, or -1 if none was received.
     */
    @Override
    public int getStatus() {
        return status2;
    }

    /**
     * <p>Returns integer representing whether the device is checked out or
     * not.</p>
     *
     * @return The check out state of the device, or -1 if none was received.
     */
    public int getCheckedOut() {
        return checkedOut;
    }

    /**
     * <p>Returns the group code received in the response.</p>
     *
     * @return The <code>String</code> representation of the group code.
     */
    public String getGroupCode() {
        return groupCode;
    }

    /**
     * <p>Returns a string representation of the user name.</p>
     *
     * @return User name as a <code>String</code>.
     */
    public String getUserName() {
        return userName;
    }

    /**
     * <p>Extracts the CheckedOut state, Status, UserName, and the GroupCode from the
     * received JSONObject.</p>
     *
     * @return The raw JSON response as a <code>String</code>.
     */
    public String parseResponse() {
        try {
            if (response.has(checkedOutKey)) {
                checkedOut = response.getInt(checkedOutKey);
            }
            if(response.has(statusKey2)) {
                status2 = response.getInt(statusKey2);
            }
            if (response.has(userNameKey)) {
                userName = response.getString(userNameKey);
                if (null == userName) {
                    userName = "";
                }
            }
            if (response.has(groupCodeKey)) {
                groupCode = response.getString(groupCodeKey);
                if (null == groupCode) {
                    groupCode = "";
                }
            }
        } catch (JSONException e) {
            AuditLog.warn("Exception",
                          e);
        }
        return response.toString();
    }

    /**
     * <p>Returns a byte array representation of the message body.</p>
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
            messageBytes = messageObj.toString().getBytes();
        } catch (JSONException e) {
            AuditLog.warn("Error building JSON message payload.",
                          e);
        }
        return messageBytes;
    }

    /**
     * <p>Creates an HTTP request to be sent to the device status endpoint.</p>
     *
     * @return The created HTTP request URL.
     */
    @Override
    public HttpRequestUrl getServerAddress() {
        HttpRequestUrl httpRequest = this.requestFactory.getRemoteConfig();
        httpRequest.setPath(statusPath);
        return httpRequest;
    }
}
