package com.lanrilor.util;

import android.content.Context;

import com.google.android.gms.security.ProviderInstaller;

/**
 * Brings the security provider up to date through Google Play services, reporting to the listener
 * on the main thread.
 */
public final class ProviderInstallHelper {

    private static final String TAG = "ProviderInstallHelper";

    private ProviderInstallHelper() {
    }

    public static void install(Context context, ProviderInstaller.ProviderInstallListener listener) {
        try {
            ProviderInstaller.installIfNeededAsync(context, listener);
        } catch (RuntimeException e) {
            // Play services missing or not usable here: the platform provider stays in place.
            AuditLog.warn(TAG, "could not check the security provider for updates", e);
        }
    }
}
