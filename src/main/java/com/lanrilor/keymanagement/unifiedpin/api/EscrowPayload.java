/*
 * Read-write view of the values an escrow request carries: server URL, HMAC bytes, console
 * version, user agent and enrollment id.
 */
package com.lanrilor.keymanagement.unifiedpin.api;

public interface EscrowPayload {
    String getConsoleVersion();

    void setEnrollmentId(long enrollmentId);

    void setConsoleVersion(String consoleVersion);

    void setHmac(byte[] hmac);

    String getServerUrl();

    void setUserAgent(String userAgent);

    long getEnrollmentId();

    void setServerUrl(String serverUrl);

    byte[] getHmac();

    String getUserAgent();
}
