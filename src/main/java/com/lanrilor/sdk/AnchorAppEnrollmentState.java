package com.lanrilor.sdk;

/**
 * How the broker (anchor) app is enrolled on the device.
 */
public enum AnchorAppEnrollmentState {
    DEVICE_OWNER_COPE,
    PROFILE_OWNER_COPE,
    PROFILE_OWNER
}
