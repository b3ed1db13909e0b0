package com.lanrilor.util;

/**
 * Check of a message's HTTP status made after its answer is parsed: a status outside 2xx is
 * logged, the caller then reads the parsed status itself.
 */
public final class ResponseStatusChecks {

    private static final String TAG = "ResponseStatusChecks";

    private ResponseStatusChecks() {
    }

    public static void check(int statusCode) {
        if (statusCode < 200 || statusCode > 299) {
            AuditLog.warn(TAG, "unexpected response status " + statusCode);
        }
    }
}
