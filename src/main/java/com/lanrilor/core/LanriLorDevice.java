package com.lanrilor.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.lanrilor.storage.PreferenceKeys;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The device identifier the SDK sends to the console: made once from a random value, kept in the
 * SDK's plain preferences (cleared with them) until {@link #resetDeviceUuid}.
 */
public final class LanriLorDevice {

    private static final String PREFERENCES = "awsdk_preferences";

    /** Root check error codes: a build signed with test keys, an su binary, a superuser app. */
    public static final int ROOT_TEST_KEYS = 1;
    public static final int ROOT_SU_BINARY = 2;
    public static final int ROOT_SUPERUSER_APP = 3;
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/system/sbin/su", "/sbin/su", "/vendor/bin/su", "/su/bin/su"};
    private static final String SUPERUSER_APK = "/system/app/Superuser.apk";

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

    /** The V2 seed named by a hidden string; kept as given, like {@link #getSeedValue}. */
    public static String getSeedValueV2(Context context, String name) {
        return getSeedValue(name);
    }

    /** A value made from the given random token, bound to this device's identifier. */
    public static String getRandomValueNative(Context context, String token) {
        return formatDeviceUid(token + getAwDeviceUid(context));
    }

    /** The salt for a device value: its {@link #formatDeviceUid} digest. */
    public static String getDeviceSalt(String value) {
        return formatDeviceUid(value);
    }

    /**
     * @return the codes of the root checks that found the device rooted; empty when none did
     */
    public static List<Integer> rootCheckErrorCodes() {
        List<Integer> codes = new ArrayList<>();
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            codes.add(ROOT_TEST_KEYS);
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                codes.add(ROOT_SU_BINARY);
                break;
            }
        }
        if (new File(SUPERUSER_APK).exists()) {
            codes.add(ROOT_SUPERUSER_APP);
        }
        return codes;
    }

    public static boolean isRooted(Context context) {
        return !rootCheckErrorCodes().isEmpty();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
