package com.lanrilor.sdk;

/**
 * An SDK failure carrying its {@link SDKStatusCode}; the message is the code's description.
 */
public class LanriLorSDKException extends Exception {

    private final SDKStatusCode errorCode;

    public LanriLorSDKException(SDKStatusCode errorCode) {
        super(errorCode.getDescription());
        this.errorCode = errorCode;
    }

    public SDKStatusCode getErrorCode() {
        return errorCode;
    }
}
