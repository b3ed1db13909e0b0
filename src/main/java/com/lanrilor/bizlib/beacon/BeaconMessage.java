/*
 * POST message for a beacon. The body is the JSON string from the payload builder, the address is
 * the HttpRequestUrl given at construction, and the secure channel identifies the message as
 * "beacon". The reply body is parsed in onResponse and kept, and getResponseStatus and isSuccess
 * read the status from it.
 */
package com.lanrilor.bizlib.beacon;

import android.text.TextUtils;

import com.lanrilor.net.HttpPostMessage;
import com.lanrilor.net.HttpRequestUrl;
import com.lanrilor.net.securechannel.Securable;
import com.lanrilor.util.AuditLog;

import org.json.JSONException;
import org.json.JSONObject;

public class BeaconMessage extends HttpPostMessage implements Securable {
    private static final String BEACON_ENDPOINT_NAME = "beacon";

    private static final String TAG = BeaconMessage.class.getSimpleName();
    private final BeaconPayloadBuilder payloadBuilder;
    private final HttpRequestUrl channelConfig;

    /**
     * Null until a reply body parses as JSON.
     */
    private JSONObject responseJson;

    public BeaconMessage(String url, BeaconPayloadBuilder payloadBuilder, HttpRequestUrl channelConfig) {
        super(url);
        this.payloadBuilder = payloadBuilder;
        this.channelConfig = channelConfig;
    }


    public BeaconResponseStatusCode getResponseStatus() {
        BeaconResponseStatusCode result = BeaconResponseStatusCode.UNKNOWN;
        if (responseJson != null) {
            try {
                // The status sits inside the "d" object; getJSONObject and getInt throw when
                // either is missing, which leaves UNKNOWN. For example, {"d":{"Status":412}} gives
                // HTTP_PRECON_FAILED, and a Status of 0 gives UNKNOWN.
                JSONObject dataJSON = responseJson.getJSONObject("d");
                if (dataJSON != null) {
                        int statusCode = dataJSON.getInt("Status");
                        switch (statusCode) {
                            case -1:
                                result = BeaconResponseStatusCode.DEVICE_RECORD_INVALID;
                                break;
                            case 1:
                                result = BeaconResponseStatusCode.SUCCESS;
                                break;
                            case 412:
                                result = BeaconResponseStatusCode.HTTP_PRECON_FAILED;
                                break;
                            default:
                                // Invalid status value
                                break;
                        }

                }
            } catch (JSONException je) {
                AuditLog.warn("There was an error in parsing the JSON response from the server.", je);
            }
        }
        return result;
    }

    /**
     * Reads the stored reply again on each call.
     */
    public boolean isSuccess() {
        return getResponseStatus() == BeaconResponseStatusCode.SUCCESS;
    }

    @Override
    public void onResponse(byte[] response) {
        if (response != null) {
            String responseString = new String(response);
            // A null or empty body is logged as missing; a body that is not JSON leaves
            // responseJson as it was.
            if (!TextUtils.isEmpty(responseString)) {
                AuditLog.info("Beacon response received from server: " + responseString);
                try {
                    responseJson = new JSONObject(responseString);
                } catch (JSONException je) {
                    AuditLog.warn("There was an error in parsing the JSON from the response from LanriLor.", je);
                }
                return;
            }
        }
        AuditLog.error("No beacon response was received from the server.");
    }

    @Override
    public String getSecureId() {
        // The name this message has on the secure channel.
        return BEACON_ENDPOINT_NAME;
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public byte[] getPostData() {
        // The payload is built afresh on each call and encoded with the platform default charset.
        return payloadBuilder.buildPayload().toString().getBytes();
    }

    @Override
    public HttpRequestUrl getServerAddress() {
        return channelConfig;
    }
}
