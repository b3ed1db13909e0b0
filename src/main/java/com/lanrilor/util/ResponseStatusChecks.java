package com.lanrilor.util;

/**
 * Checks a console response's HTTP status before its body is read.
 */
public final class ResponseStatusChecks {

    private static final String TAG = "ResponseStatusChecks";

    private ResponseStatusChecks() {
    }

    /**
     * True for a 2xx status; any other status is logged, and the caller's body parsing decides
     * what the response means.
     */
    public static boolean check(int statusCode) {
        boolean ok = statusCode >= 200 && statusCode < 300;
        if (!ok) {
            AuditLog.warn(TAG, "unexpected response status " + statusCode);
        }
        return ok;
    }
}
