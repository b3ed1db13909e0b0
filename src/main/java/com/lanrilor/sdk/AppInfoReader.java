/*
 * Reads the running app's manifest meta-data through PackageManager and defines the key names
 * callers look up in it. getMetaDataFlag is built on getAppMetaData, so every flag read makes a
 * fresh PackageManager query.
 */
package com.lanrilor.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.lanrilor.util.AuditLog;

/**
 * The core utility class for reading data in from the app manifest
 */

public final class AppInfoReader {

    private static final String LOG_TAG = "AppInfoReader";

    private AppInfoReader() {
    }

    /**
     * Keys for the metadata bundle;
     */

    public static final String CERT_PINNING_STRICT_KEY = "com.lanrilor.certpinning.strict";
    public static final String CERT_PINNING_DISABLED_KEY = "com.lanrilor.certpinning.disabled";
    public static final String POLICY_SIGNING_KEY = "policySigning";
    public static final String COMMON_IDENTITY_KEY = "commonIdentity";
    public static final String MIXPANEL_KEY = "mixpanel";
    public static final String KEY_DESTRUCTION_KEY = "keyDestruction";
    public static final String ENABLE_OCSP_FOR_DS_KEY = "enableOcspForDS";
    public static final String SAFETY_NET_API_KEY_KEY = "safetyNetApiKey";
    public static final String ENABLE_TUNNEL_SDK_KEY = "enableTunnelSDK";
    public static final String ENABLE_APP_SUPPORTED_KEY = "enableAppSupported";

    /**
     * Gets the application meta data read with
     * {@link android.content.pm.PackageManager#GET_META_DATA}
     */
    public static Bundle getAppMetaData(Context context){

        Bundle bundle = null;

        try {
            // GET_META_DATA is what makes PackageManager fill appInfo.metaData; without the flag
            // that field stays null.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            bundle = appInfo.metaData;

        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            AuditLog.warn(LOG_TAG, "error while getting app meta data");
        }

        // Falls back to Bundle.EMPTY when the package lookup failed or the manifest declares no
        // meta-data, so callers can read keys without a null check.
        return bundle != null ? bundle : Bundle.EMPTY;
    }

    /**
     * Returns a meta data value;
     */

    public static boolean getMetaDataFlag(Context context, String key){
        // A missing key or a non-boolean value reads as false, because Bundle.getBoolean returns
        // false in both cases.
        return getAppMetaData(context).getBoolean(key);
    }
}
