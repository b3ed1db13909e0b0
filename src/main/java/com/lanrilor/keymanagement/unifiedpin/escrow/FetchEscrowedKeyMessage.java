/*
 * HTTP request that fetches this device's escrowed key from the server. The constructor fixes
 * storeMode once, from the console version and the enrollment id. That flag then steers
 * getRequestMethod, getPostData and buildRequestPath: either a POST to the StoreKey path with a
 * JSON body wrapped under "req", or a GET with an empty body to a per-device retrieve-key path.
 * send signs the request with an HMAC header, and onResponse keeps the "Base64EncodedKey" value
 * for getEncodedKey.
 */
package com.lanrilor.keymanagement.unifiedpin.escrow;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.net.HMACHeader;
import com.lanrilor.net.HttpGetMessage;
import com.lanrilor.net.HttpRequestUrl;
import com.lanrilor.util.AuditLog;

import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

public class FetchEscrowedKeyMessage extends HttpGetMessage {
    private static final String STORE_KEY_PATH = "/deviceservices/keystore.svc/StoreKey";
    private static final String RETRIEVE_KEY_PATH = "/deviceservices/awmdmsdk/v1/platform/5/uid/%1$s/keystore/retrievekey/devicekeyusage/2";

    private final Context context;
    private final byte[] hmacKey;

    private String encodedKey;
    private final String uid;
    private String serverUrl;

    private final long enrollmentUserId;
    private boolean storeMode = false;

    public FetchEscrowedKeyMessage(Context context, @NonNull long enrollmentUserId, @NonNull String url,
                                   @NonNull byte[] hmacKey, @NonNull String serverUrl, @NonNull String consoleVersion) {
        super(url);
        this.context = context;
        this.hmacKey = hmacKey;
        this.serverUrl = serverUrl;
        this.uid = LanriLorDevice.getAwDeviceUid(this.context);
        // For example, console "6.3" or enrollment id -1 selects the POST to StoreKey, while "7.0"
        // with id 42 selects a GET whose path ends in /enrollmentuserid/42.
        if (!isVersionAtLeast(6.4f, consoleVersion) || enrollmentUserId == -1) {
            storeMode = true;
        }
        this.enrollmentUserId = enrollmentUserId;
    }

    private String buildRequestPath() {
        String path;
        if (storeMode) {
            path = STORE_KEY_PATH;
        } else {
            path = String.format(RETRIEVE_KEY_PATH, uid);
            // Only positive ids get the suffix; -1 already forces store mode, so here an id of 0
            // (or another negative) leaves it off.
            if (enrollmentUserId > 0) {
                path = path + "/enrollmentuserid/" + enrollmentUserId;
            }
        }
        return path;
    }

    /**
     * Only the major and minor parts are compared, so "6.4.1" counts as 6.4, and 6.4 >= 6.4 holds.
     * A null or non-numeric string throws here.
     */
    protected static boolean isVersionAtLeast(float i, String s) {
        // An empty version counts as too old, which turns store mode on in both message
        // constructors.
        if (s.equals("")) {
            return false;
        }
        // compare only the leading "major.minor" part of the version
        String[] have = s.split("\\.");
        // String.valueOf(6.4f) gives "6.4", so want becomes {"6","4"}; the parts are compared as
        // integers, so "6.10" has minor 10 and passes the 6.4 check.
        String[] want = String.valueOf(i).split("\\.");
        int major = Integer.parseInt(have[0]);
        int minor = have.length > 1 ? Integer.parseInt(have[1]) : 0;
        int wantMajor = Integer.parseInt(want[0]);
        int wantMinor = want.length > 1 ? Integer.parseInt(want[1]) : 0;
        // A differing major decides alone: against 6.4, "5.9" fails and "7.0" passes.
        return major != wantMajor ? major > wantMajor : minor >= wantMinor;
    }

    public String getEncodedKey() {
        // Null and empty both come back as null, so callers need only a null check.
        if (!TextUtils.isEmpty(encodedKey)) {
            return this.encodedKey;
        }
        return null;
    }

    @Override
    public void onResponse(byte[] respBody) {
        try {
            JSONObject jsonObject = new JSONObject(new String(respBody).trim());
            // getString throws if the field is absent; the catch logs and leaves encodedKey as it
            // was, which is null when nothing was parsed before.
            encodedKey = jsonObject.getString("Base64EncodedKey");
        } catch (JSONException e) {
            AuditLog.warn("Null values returned from Autodiscovery endpoint.");
        }
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public byte[] getPostData() {
        if (!storeMode) {
            return new byte[0];
        }
        byte[] bytes = null;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("DeviceType", 5);
            jsonObject.put("Uid", uid);
            jsonObject.put("EnrollmentUserId", enrollmentUserId);
            jsonObject.put("DeviceKeyUsage", 2);

            JSONObject jsonReq = new JSONObject();
            jsonReq.put("req", jsonObject);
            bytes = jsonReq.toString().getBytes();
        } catch (JSONException e) {
            AuditLog.warn("Unable to put json");
        }
        return bytes;
    }

    @Override
    protected String getRequestMethod() {
        return storeMode ? "POST" : "GET";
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
            // The HMAC header is attached before each send; a MalformedURLException is only
            // logged, so the caller sees no exception.
            setHMACHeader(new HMACHeader(hmacKey, context.getPackageName(), uid));
            super.send();
        } catch (MalformedURLException e) {
            AuditLog.warn("Exception", e);
        }
    }
}
