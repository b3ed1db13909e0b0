package com.lanrilor.sdk.certificate.scep;

/** Outcome of a SCEP enroll or poll. */
public enum SCEPEnrollmentStatus {
    SUCCESS,
    FAILURE,
    PENDING
}
