package com.lanrilor.net;

/**
 * MessageSender calls this after an HTTP 200 and ignores the returned value.
 */
public interface ResponseHandler {
    /**
     * Perform an action on the HTTP response
     * @param result Raw bytes of HTTP response
     * @return true if the response was handled
     */
    boolean handle(byte[] result);
}
