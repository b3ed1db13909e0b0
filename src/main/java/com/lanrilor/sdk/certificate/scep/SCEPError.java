package com.lanrilor.sdk.certificate.scep;

/** Why a SCEP enroll or poll failed. */
public enum SCEPError {
    INVALID_REQUEST(1, "The enrollment data has no server URL"),
    NETWORK_ERROR(2, "The SCEP server could not be reached"),
    INVALID_CA_CERTIFICATE(3, "The SCEP server returned no usable CA certificate"),
    CLIENT_UNAVAILABLE(4, "The native SCEP client is not loaded");

    private final int errorCode;
    private final String errorDescription;

    SCEPError(int errorCode, String errorDescription) {
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }
}
