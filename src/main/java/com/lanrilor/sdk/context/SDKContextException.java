package com.lanrilor.sdk.context;

/**
 * Thrown when the SDK context is not in a state that allows the call.
 */
public class SDKContextException extends Exception {

    public SDKContextException(String message) {
        super(message);
    }

    public SDKContextException(String message, Throwable cause) {
        super(message, cause);
    }
}
