/*
 * Builds a GET request that sends the unenroll command for one device uid, attaching the HMAC
 * header supplied at construction.
 */
package com.lanrilor.login.ui.settings.message;

import com.lanrilor.net.HMACHeader;
import com.lanrilor.net.HttpGetMessage;
import com.lanrilor.net.HttpRequestUrl;

public class UnEnrollConsoleMessage extends HttpGetMessage {
    private static final String UNENROLL_PATH_FORMAT = "/deviceservices/awmdmsdk/v1/platform/5/uid/%s/command/unenroll";

    private final String baseUrl;
    private final String uid;

    public UnEnrollConsoleMessage(String baseUrl, HMACHeader hmacHeader, String uid) {
        super("");
        this.baseUrl = baseUrl;
        this.uid = uid;
        setHMACHeader(hmacHeader);
    }

    @Override
    public HttpRequestUrl getServerAddress() {
        HttpRequestUrl url = HttpRequestUrl.parse(baseUrl, false);
        // The uid is inserted as given, e.g. "abc" yields
        // /deviceservices/awmdmsdk/v1/platform/5/uid/abc/command/unenroll.
        url.setPath(String.format(UNENROLL_PATH_FORMAT, uid));
        return url;
    }
}
