package com.lanrilor.bizlib.beacon;

/**
 * Outcome of a beacon, read from the console's answer.
 */
public enum BeaconResponseStatusCode {
    UNKNOWN, SUCCESS, DEVICE_RECORD_INVALID, HTTP_PRECON_FAILED
}
