/*
 * HTTP POST that uploads an escrow key to the server as base64 JSON. The constructor picks
 * storeMode with the same version rule as FetchEscrowedKeyMessage, so for a given console version
 * and enrollment id both messages choose the same endpoint family. In store mode the body gains
 * Uid and DeviceType, is wrapped under "req" and goes to the StoreKey path; otherwise the bare
 * object goes to a per-device storekey path. send signs each request with an HMAC header.
 */
package com.lanrilor.keymanagement.unifiedpin.escrow;

import android.content.Context;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.net.HMACHeader;
import com.lanrilor.net.HttpPostMessage;
import com.lanrilor.net.HttpRequestUrl;
import com.lanrilor.util.AuditLog;

import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

public class PostEscrowKeyMessage extends HttpPostMessage {
    private static final String STORE_KEY_PATH = "/deviceservices/keystore.svc/StoreKey";
    private static final String STORE_KEY_PATH_FORMAT = "/deviceservices/awmdmsdk/v1/platform/5/uid/%1$s/keystore/storekey";

    private final Context context;
    private final byte[] key;
    private final byte[] hmacKey;
    private final String uid;
    private String serverUrl;

    private final long enrollmentUserId;
    private boolean storeMode = false;

    public PostEscrowKeyMessage(Context context, @NonNull long enrollmentUserId, @NonNull String url,
                                @NonNull byte[] key, @NonNull byte[] hmacKey,
                                @NonNull String serverUrl, @NonNull String consoleVersion) {
        super(url);
        this.context = context;
        this.key = key;
        this.hmacKey = hmacKey;
        this.serverUrl = serverUrl;
        this.uid = LanriLorDevice.getAwDeviceUid(this.context);
        if (!FetchEscrowedKeyMessage.isVersionAtLeast(6.4f, consoleVersion) || enrollmentUserId == -1) {
            storeMode = true;
        }
        this.enrollmentUserId = enrollmentUserId;
    }

    private String buildRequestPath() {
        return storeMode ? STORE_KEY_PATH : String.format(STORE_KEY_PATH_FORMAT, uid);
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public byte[] getPostData() {
        String errorMessage = "Escrow key is not available";
        // A null or empty key yields no body: the initial message is logged and null is returned.
        if (key != null && key.length > 0) {
            JSONObject jsonObject = new JSONObject();
            // Reassigned so that a JSONException, caught silently below, falls through to log this
            // message and return null.
            errorMessage = "Unable to format json";
            try {
                // Flag 0 is Base64.DEFAULT, whose output carries line breaks every 76 characters.
                jsonObject.put("Base64EncodedKey", Base64.encodeToString(key, 0));
                jsonObject.put("DeviceKeyUsage", 2);
                jsonObject.put("Algorithm", "PBKDF2");
                // KeySize is the length in bytes, so a 32-byte key sends 32.
                jsonObject.put("KeySize", key.length);
                // Only positive enrollment ids are sent; an id of 0 leaves the field out.
                if (enrollmentUserId > 0) {
                    jsonObject.put("EnrollmentUserId", enrollmentUserId);
                }
                String payload;
                if (storeMode) {
                    jsonObject.put("Uid", uid);
                    jsonObject.put("DeviceType", 5);
                    JSONObject jsonReq = new JSONObject();
                    jsonReq.put("req", jsonObject);
                    payload = jsonReq.toString();
                } else {
                    payload = jsonObject.toString();
                }
                return payload.getBytes();
            } catch (JSONException e) {
            }
        }
        AuditLog.warn(errorMessage);
        return null;
    }

    @Override
    public HttpRequestUrl getServerAddress() {
        if (!serverUrl.startsWith("http") && !serverUrl.startsWith("https")) {
            serverUrl = "https://" + serverUrl;
        }
        HttpRequestUrl url = HttpRequestUrl.parse(serverUrl, true);
        url.setPath(buildRequestPath());
        return url;
    }

    @Override
    public void send() {
        try {
            // A MalformedURLException is logged and swallowed, so the caller gets no exception.
            setHMACHeader(new HMACHeader(hmacKey, context.getPackageName(), uid));
            super.send();
        } catch (MalformedURLException e) {
            AuditLog.warn("Exception", e);
        }
    }
}
