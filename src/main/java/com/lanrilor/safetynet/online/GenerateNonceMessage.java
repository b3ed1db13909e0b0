/*
 * Builds an HMAC-signed HTTP POST that sends the device UID and bundle ID as JSON to the nonce
 * endpoint of the configured server, then keeps the returned nonce or an error message. The base
 * class gets an empty address because getServerAddress rebuilds the URL from the stored url and a
 * fixed path on each call. After send, callers read getNonce and getErrorMessage, which stay null
 * unless onResponse sets them.
 */
package com.lanrilor.safetynet.online;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanrilor.net.HMACHeader;
import com.lanrilor.net.HttpPostMessage;
import com.lanrilor.net.HttpRequestUrl;
import com.lanrilor.util.AuditLog;
import com.lanrilor.util.ArrayUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests a nonce from the console, which will help to validate the response from the SafetyNet service.
 */
public class GenerateNonceMessage extends HttpPostMessage {

    private static final String TAG = "GenerateNonceMessage"; //NON-NLS
    private static final String NONCE_PATH = "DeviceServices/SafetyNetAttestation/GenerateNonce";

    private static final String DEVICE_UID_KEY = "deviceUid";
    private static final String BUNDLE_ID_KEY = "bundleId";
    private static final String NONCE_KEY = "Nonce";
    private static final String ERROR_MESSAGE_KEY = "ErrorMessage";

    private String deviceUid;
    private String bundleId;
    private String url;
    private String nonce;
    private String errorMessage;


    GenerateNonceMessage(@NonNull String deviceUid, @NonNull String bundleId,
                                @NonNull String url, @NonNull byte[] hmacKey) {
        super(""); //Intentionally passes empty, overrides getServerAddress()
        this.deviceUid = deviceUid;
        this.bundleId = bundleId;
        this.url = url;
        // The HMAC header is built from the key together with the same bundle ID and device UID
        // that go in the body.
        setHMACHeader(new HMACHeader(hmacKey, bundleId, deviceUid));
    }

    @Override
    public HttpRequestUrl getServerAddress() {
        HttpRequestUrl hrlUrl = HttpRequestUrl.parse(url, true);
        hrlUrl.setPath(NONCE_PATH);
        return hrlUrl;
    }

    @Override
    public byte[] getPostData() {
        byte[] byteArray = null;
        JSONObject jsonObject = null;

        // If building or encoding the JSON fails, the error is only logged and null is returned as
        // the body.
        try {
            jsonObject = new JSONObject();
            jsonObject.put(DEVICE_UID_KEY, deviceUid);
            jsonObject.put(BUNDLE_ID_KEY, bundleId);
            byteArray = jsonObject.toString().getBytes("UTF-8");
        } catch (JSONException | UnsupportedEncodingException e) {
            AuditLog.warn(TAG, "Error building JSON message payload.", e);
        }

        return byteArray;
    }

    public String getNonce() {
        return nonce;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public void onResponse(byte[] content) {
        // An empty body returns early and leaves nonce and errorMessage unchanged.
        if (ArrayUtils.isEmpty(content)) {
            return;
        }

        // The reply is decoded with the platform default charset, not the explicit UTF-8 used for
        // the request.
        String messageString = new String(content);

        if (!TextUtils.isEmpty(messageString)) {
            try {
                JSONObject jsonObject = new JSONObject(messageString);
                // optString yields an empty string for a missing key, so a reply without Nonce
                // leaves nonce empty rather than null, which SafetyNetAttestor then rejects
                // through TextUtils.isEmpty.
                nonce = jsonObject.optString(NONCE_KEY);
                errorMessage = jsonObject.optString(ERROR_MESSAGE_KEY);
            } catch (JSONException e) {
                errorMessage = "Error in parsing JSON from response " + e.getMessage();
            }
        }
        else
        {
            errorMessage = "No response was received from server.";
        }
    }

    @Override
    public String getContentType() {
        return "application/json";
    }
}
