package com.lanrilor.util;

import android.content.Context;

import com.lanrilor.storage.PreferenceErrorListener;

/**
 * Utility class to delegate error reporting for SDK Preferences
 */

public final class PreferenceErrorReporter {

    private static final String TAG = "ReportAdapterUtil";

    /**
     * Reporting some sort of Error within SDK Preferences to the host application
     *
     * @param context           the local application context
     * @param errorCode         the error code for the reporting code
     * @param additionalMessage the additional message to report or use in case the parent context is not an instance of {@link PreferenceErrorListener}
     *                          which will be logged
     */
    public static void reportErrors(Context context, final PreferenceErrorListener.PreferenceErrorCode errorCode, final String... additionalMessage) {
        // The context acts as the listener only when it implements PreferenceErrorListener.
        // Otherwise each message is logged on its own and the code is not logged.
        if (context instanceof PreferenceErrorListener) {
            PreferenceErrorListener errorListener = (PreferenceErrorListener) context;
            errorListener.onPreferenceError(errorCode, additionalMessage);
        } else {
            // A null varargs array is skipped. Null entries are passed to the log as they are.
            if (additionalMessage != null) {
                for (final String message : additionalMessage) {
                    AuditLog.info(TAG, message);
                }
            }
        }
    }

    /**
     * Reporting some sort of Warning concerning SDK Preferences to the host application
     *
     * @param context           the local application context
     * @param errorCode         the error code for the reporting code
     * @param additionalMessage the additional message to report or use in case the parent context is not an instance of {@link PreferenceErrorListener}
     *                          which will be logged.
     */
    public static void reportWarnings(Context context, final PreferenceErrorListener.PreferenceErrorCode errorCode, final String... additionalMessage) {
        // Same dispatch rule as reportErrors: listener contexts get the callback, and all others
        // only log the messages.
        if (context instanceof PreferenceErrorListener) {
            PreferenceErrorListener reportAdapter = (PreferenceErrorListener) context;
            reportAdapter.onPreferenceWarning(errorCode, additionalMessage);
        } else {
            if (additionalMessage != null) {
                for (final String message : additionalMessage) {
                    AuditLog.info(TAG, message);
                }
            }
        }
    }

    public static void reportCriticalErrors(Context context, final PreferenceErrorListener.PreferenceErrorCode errorCode, final String... additionalMessage) {
        if (context instanceof PreferenceErrorListener) {
            ((PreferenceErrorListener) context).onPreferenceError(errorCode, additionalMessage);
        } else if (additionalMessage != null) {
            for (final String message : additionalMessage) {
                AuditLog.error(TAG, message);
            }
        }
    }
}
