/*
 * Posts a JSON request to a staging endpoint and reads credentials, EULA data and a status from
 * the JSON reply. Subclasses supply the path segment and the post body. getServerAddress appends
 * that segment to the staging path on the ServerConfig's remote URL. onResponse must run first to
 * store the parsed JSON in response, and parseStagingResponse then copies its fields into the
 * values the getters return. Subclasses fill the shared headers map, which getHeaders returns as
 * is.
 */
package com.lanrilor.net;

import com.lanrilor.util.AuditLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.beacon.ServerConfig;

/**
 * Base class for staging related messages.
 */
public abstract class BaseStagingMessage extends HttpPostMessage {

    protected ServerConfig requestFactory;
    protected JSONObject response;
    protected String deviceId;

    private final String stagingPathFormat = "deviceservices/awmdmsdk/v3/shareddevice/staging/%s";
    protected final String transactionIdKey = "TransactionIdentifier";
    protected final String deviceIdentifierKey = "DeviceIdentifier";
    protected final String deviceTypeKey = "DeviceType";

    /**
     * Reuses MODE_MAX, so the attempt count is 5.
     */
    protected final int maxAttempts = MODE_MAX;
    private final String hmacKeyKey = "AWHMACKey";
    private final String authTokenKey = "AWAuthenticationToken";
    protected final String eulaContentIdKey = "EulaContentId";
    protected final String eulaContentKey  = "EulaContent";
    protected final String statusKey = "Status";

    private static final String LOG_TAG = "BaseStagingMessage: ";

    public static final int MODE_DEFAULT = 0;
    public static final int MODE_SHARED = 1;
    public static final int MODE_MAX = 5;

    private String hmacKey = "";
    private String authToken = "";
    /**
     * eulaContentId and status report -1 and 1 until a parsed response supplies EulaContentId or
     * Status.
     */
    private int eulaContentId = -1;
    private String eulaContent = "";
    private int status = 1;

    protected HashMap<String, String> headers = new HashMap<>();

    public String getAuthToken() { return authToken; }

    public abstract String getStagingPathSegment();

    public int getEulaContentId() { return eulaContentId; }
    public String getEulaContent() { return eulaContent; }
    public String getHmacKey() { return hmacKey; }

    /**
     * @param deviceId A Unique device identifier
     * @param requestFactory ServerConfig to be used to make requests
     */
    public BaseStagingMessage(String destination, String deviceId, ServerConfig requestFactory)
    {
        super(destination);
        // A null deviceId is stored as "" so later use never sees null.
        this.deviceId = (deviceId != null) ? deviceId : "";
        this.requestFactory = requestFactory;
    }

    /**
     * Parse response
     */
    public BaseStagingMessage parseStagingResponse()
    {
        // Does nothing until onResponse has parsed a JSON body. Each key is read only if
        // present. A JSON null comes back from getString as the text "null" and is mapped to "".
        // All keys share one try, so a bad value, such as a non-numeric EulaContentId, leaves that
        // field and every later one unchanged.
        if (response != null) {
            try {
                if (response.has(hmacKeyKey)) {
                    hmacKey = response.getString(hmacKeyKey);

                    if (hmacKey == null || "null".equals(hmacKey))
                        hmacKey = "";
                }

                if (response.has(authTokenKey)) {
                    authToken = response.getString(authTokenKey);

                    if (authToken == null || "null".equals(authToken))
                        authToken = "";
                }

                if (response.has(eulaContentIdKey))
                    eulaContentId = response.getInt(eulaContentIdKey);

                if (response.has(eulaContentKey)) {
                    eulaContent = response.getString(eulaContentKey);

                    if (eulaContent == null || "null".equals(eulaContent))
                        eulaContent = "";
                }

                if (response.has(statusKey))
                    status = response.getInt(statusKey);
            }
            catch (Exception e) {
                AuditLog.warn("Error parsing staging response from server.", e);
            }
        }
        return this;
    }

    public int getStatus() { return status; }

    public void setRetryCount(int retryCount)
    {
        // Writes the retryCount field inherited from HttpPostMessage directly.
        super.retryCount = retryCount;
    }

    @Override
    public abstract byte[] getPostData();

    @Override
    protected int getConnectTimeoutMillis()
    {
        // Connect and read timeouts are both 60 seconds.
        return 60000;
    }
    @Override
    protected int getReadTimeoutMillis()
    {
        return 60000;
    }
    @Override
    public String getContentType()
    {
        return "application/json";
    }
    @Override
    public Map<String, String> getHeaders()
    {
        // Returns the live map, so changes made by a caller or subclass show up in later calls.
        return headers;
    }
    @Override
    public void onResponse(byte[] bytes)
    {
        // A null or empty body returns early and leaves response as it was. If no reply was parsed
        // earlier, parseStagingResponse then changes nothing.
        if(bytes == null)
            return;
        if(bytes.length == 0)
            return;

        // Decodes with the platform default charset.
        String data = new String(bytes);
        if (!"".equals(data)) {
            AuditLog.info(LOG_TAG + "Response received from server.");
            try {
                // If parsing fails, response keeps its previous value.
                response = new JSONObject(data);
            } catch (JSONException e) {
                AuditLog.warn("There was an error in parsing the JSON from the response from LanriLor.", e);
            }
        } else {
            AuditLog.error("No response was received from the server.");
        }
        AuditLog.info("Json.translate end");
    }

    @Override
    public HttpRequestUrl getServerAddress()
    {
        HttpRequestUrl httpRequestUrl = requestFactory.getRemoteConfig();
        // Replaces the remote config's path with the staging path. For example, a segment "x"
        // gives "deviceservices/awmdmsdk/v3/shareddevice/staging/x".
        httpRequestUrl.setPath(String.format(stagingPathFormat, getStagingPathSegment()));

        return httpRequestUrl;
    }
}
