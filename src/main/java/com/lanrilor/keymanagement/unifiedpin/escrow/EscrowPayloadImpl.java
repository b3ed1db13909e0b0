/*
 * Plain holder for escrow request values that also converts itself to and from an Android Bundle.
 * toBundle writes the five fields under fixed keys, and fromBundle reads the same keys back into a
 * new instance; both map null to null. The constructor with arguments routes through the setters,
 * so any behaviour added to a setter also applies when building from a bundle.
 */
package com.lanrilor.keymanagement.unifiedpin.escrow;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.lanrilor.crypto.keyguard.KeyCache;
import com.lanrilor.keymanagement.unifiedpin.api.EscrowPayload;

public class EscrowPayloadImpl implements EscrowPayload {

    /**
     * toBundle and fromBundle share these keys, and they are case-sensitive, so changing one on
     * only one side makes that field read back as null or 0.
     */
    private static final String KEY_CONSOLE_VERSION = "consoleVersion";
    private static final String KEY_HMAC = "hmac";
    private static final String KEY_USER_AGENT = "userAgent";
    private static final String KEY_SERVER_URL = "serverURL";
    private static final String KEY_ENROLLMENT_ID = "enrollmentID";

    private String consoleVersion;

    @Override
    public void setEnrollmentId(long enrollmentId) {
        this.enrollmentId = enrollmentId;
    }

    @Override
    public void setConsoleVersion(String consoleVersion) {
        this.consoleVersion = consoleVersion;
    }

    @Override
    public void setHmac(byte[] hmac) {
        // Keeps the caller's array itself, not a copy, so later writes to that array show through
        // getHmac.
        this.hmac = hmac;
    }

    @Override
    public String getServerUrl() {
        return serverUrl;
    }

    @Override
    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public long getEnrollmentId() {
        return enrollmentId;
    }

    @Override
    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    @Override
    public byte[] getHmac() {
        return hmac;
    }

    @Override
    public String getUserAgent() {
        return userAgent;
    }

    private String serverUrl;
    private byte[] hmac;
    private String userAgent;
    private long enrollmentId;

    public EscrowPayloadImpl() {
    }

    public EscrowPayloadImpl(String serverUrl, byte[] hmac, String consoleVersion, String userAgent, long enrollmentId) {
        setServerUrl(serverUrl);
        setHmac(hmac);
        setConsoleVersion(consoleVersion);
        setUserAgent(userAgent);
        setEnrollmentId(enrollmentId);
    }

    @Override
    public String getConsoleVersion() {
        return consoleVersion;
    }

    public static Bundle toBundle(EscrowPayloadImpl escrowPayload) {
        if (escrowPayload == null) {
            return null;
        }
        // Capacity 5 matches the five values written below.
        Bundle params = new Bundle(5);
        params.putString(KEY_SERVER_URL, escrowPayload.getServerUrl());
        params.putByteArray(KEY_HMAC, escrowPayload.getHmac());
        params.putString(KEY_CONSOLE_VERSION, escrowPayload.getConsoleVersion());
        params.putString(KEY_USER_AGENT, escrowPayload.getUserAgent());
        params.putLong(KEY_ENROLLMENT_ID, escrowPayload.getEnrollmentId());
        return params;
    }

    @Nullable
    public static EscrowPayloadImpl fromBundle(@Nullable Bundle escrowPayload) {
        if (escrowPayload == null) {
            return null;
        }
        // The HMAC taken from the bundle is passed to KeyCache.registerBytes, and whatever that
        // returns is stored as the payload's HMAC.
        byte[] hmac = KeyCache.registerBytes(escrowPayload.getByteArray(KEY_HMAC), 100);
        return new EscrowPayloadImpl(escrowPayload.getString(KEY_SERVER_URL),
                hmac,
                escrowPayload.getString(KEY_CONSOLE_VERSION),
                escrowPayload.getString(KEY_USER_AGENT),
                escrowPayload.getLong(KEY_ENROLLMENT_ID, 0));
    }
}
