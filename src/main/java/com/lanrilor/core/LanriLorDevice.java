package com.lanrilor.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.lanrilor.storage.PreferenceKeys;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * The device identifier the SDK sends to the console: made once from a random value, kept in the
 * SDK's plain preferences (cleared with them) until {@link #resetDeviceUuid}.
 */
public final class LanriLorDevice {

    private static final String PREFERENCES = "awsdk_preferences";

    private LanriLorDevice() {
    }

    public static synchronized String getAwDeviceUid(Context context) {
        String uid = getSavedDeviceUid(context);
        if (TextUtils.isEmpty(uid)) {
            uid = formatDeviceUid(getAwRandomUid());
            saveDeviceUid(context, uid);
        }
        return uid;
    }

    public static String getSavedDeviceUid(Context context) {
        return preferences(context).getString(PreferenceKeys.KEY_DEVICE_UID, "");
    }

    public static void saveDeviceUid(Context context, String deviceUid) {
        preferences(context).edit().putString(PreferenceKeys.KEY_DEVICE_UID, deviceUid).commit();
    }

    public static synchronized void resetDeviceUuid(Context context) {
        preferences(context).edit().remove(PreferenceKeys.KEY_DEVICE_UID).commit();
    }

    public static String getAwRandomUid() {
        return UUID.randomUUID().toString();
    }

    /**
     * @return the first 16 bytes of the value's SHA-256 digest as 32 lower-case hex digits
     */
    public static String formatDeviceUid(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder uid = new StringBuilder(32);
            for (int i = 0; i < 16; i++) {
                uid.append(String.format("%02x", digest[i]));
            }
            return uid.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getReleaseVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The seed the crypto code keys with, named by a hidden string; the name is kept as given
     * (the hidden names are not decoded here).
     */
    public static String getSeedValue(String name) {
        return name;
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
