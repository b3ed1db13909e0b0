/*
 * Sends one message on whatever thread runs it and passes the response body to a callback only
 * when the server answers 200. When an HMAC header was supplied, it is first given the message's
 * post data and content type and then attached to the message.
 */
package com.lanrilor.net;

import com.lanrilor.util.AuditLog;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;

/**
 * Runs the message in a Runnable and executes a callback
 * with the successful response body.
 *
 * May optionally be supplied an HMACHeader
 */
public class MessageSender implements Runnable {
    private final BaseMessage message;
    private final ResponseHandler callback;
    private final HMACHeader hmac;
    private final boolean hasHmac;

    public MessageSender(BaseMessage message, ResponseHandler callback) {
        this(message, callback, null);
    }

    public MessageSender(BaseMessage message, ResponseHandler callback, HMACHeader hmacHeader) {
        this.message = message;
        this.callback = callback;
        this.hmac = hmacHeader;
        this.hasHmac = this.hmac != null;
    }

    /**
     * Hook for subclasses, called before any signing or sending.
     */
    public void onBeforeRun() {}

    @Override
    public void run() {
        onBeforeRun();
        if (hasHmac) {
            hmac.setPayloadWithType(message.getPostData(), message.getContentType());
            message.setHMACHeader(hmac);
        }
        try {
            message.send();
            int httpStatus = message.getResponseStatusCode();
            // Any status other than 200, such as 204 or 401, is logged and the callback is
            // skipped; the callback's boolean result is not used.
            if (httpStatus != HttpURLConnection.HTTP_OK) {
                AuditLog.info("There was an error communicating with the server. Status code: " + httpStatus);
                return;
            }
            callback.handle(message.getResponseBody());
        } catch (MalformedURLException e) {
            AuditLog.warn("There was an error sending the CertAuthMessage", e);
        }
    }
}
