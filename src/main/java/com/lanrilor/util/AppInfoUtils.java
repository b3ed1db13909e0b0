package com.lanrilor.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads information about installed apps from the package manager.
 */
public final class AppInfoUtils {

    private AppInfoUtils() {
    }

    /**
     * @return The label of the named app, or null when it is not installed.
     */
    public static String getAppName(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            return String.valueOf(packageManager.getApplicationLabel(info));
        } catch (PackageManager.NameNotFoundException e) {
            AuditLog.warn("AppInfoUtils", "No app named " + packageName);
            return null;
        }
    }
}
