package com.lanrilor.mutualtls;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Used to alert observers when mutual TLS status has changed. */
public interface RenewalStatusListener {
    /**
     * SOURCE retention means this only lets lint check for STATUS_IDLE or STATUS_RENEWING. Nothing
     * enforces it at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {
            STATUS_IDLE,
            STATUS_RENEWING
    })
    @interface RenewalStatus {}
    /** Currently no renewals are being made. */
    int STATUS_IDLE = 0;
    /** Renewals are in progress. */
    int STATUS_RENEWING = 1;

    /**
     * @param certAlias Indicates which certAlias is renewing its status.
     * @param renewalStatus Current status of certificate renewals.
     * @param timestamp Timestamp of the last change in status.
     *
     */
    void onRenewalStatusChanged(@NonNull String certAlias, @RenewalStatus int renewalStatus, long timestamp);
}
