package com.lanrilor.keymanagement.unifiedpin.hwtoken;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Nullable;

import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.storage.PreferenceErrorListener;
import com.lanrilor.util.ArrayUtils;
import com.lanrilor.util.AuditLog;
import com.lanrilor.util.PreferenceErrorReporter;
import com.lanrilor.util.PreferenceUtils;
import text.codepoint.TextShifter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class TokenUtil {

    private static final String LOG_TAG = "TokenUtil";

    public static final byte[] CLEAR_ACTION_BYTES = "ClearAction".getBytes();

    public static UnifiedPinToken createClearToken() {
        return new WrappedKeyMaterial(CLEAR_ACTION_BYTES, TokenUtil.currentUtcMillis(), null, null, null, null, null, null, null, UnifiedPinToken.FORMAT_V2);
    }

    @Nullable
    public static UnifiedPinToken tokenFromBundle(@Nullable Bundle bundle) {
        if (bundle == null) {
            return null;
        }

        if (TextUtils.isEmpty(bundle.getString(UnifiedPinToken.TOKEN_VERSION_KEY))) {
            //This is v1
            bundle.putByteArray("rs1_v2", TokenUtil.decodeBase64Safe(bundle.getString(UnifiedPinToken.RS1_KEY)));
            bundle.putByteArray("pb_salt_v2", TokenUtil.decodeBase64Url(bundle.getString(UnifiedPinToken.PB_SALT_KEY)));
            bundle.putByteArray("mk_salt_v2", TokenUtil.decodeBase64(bundle.getString(UnifiedPinToken.MK_SALT_KEY)));
            return new WrappedKeyMaterial(bundle);

        } else {
            return new WrappedKeyMaterial(bundle);
        }
    }

    public static String encodeBase64Compact(byte[] input) {
        return ArrayUtils.isEmpty(input) ? "" : Base64.encodeToString(input, Base64.NO_PADDING | Base64.NO_WRAP);
    }

    public static String encodeBase64Url(byte[] input) {
        return ArrayUtils.isEmpty(input) ? "" : Base64.encodeToString(input, Base64.NO_WRAP);
    }

    public static String encodeBase64Default(byte[] input) {
        return ArrayUtils.isEmpty(input) ? "" : Base64.encodeToString(input, Base64.DEFAULT);
    }

    public static byte[] decodeBase64Url(String s) {
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        return Base64.decode(s, Base64.NO_WRAP);
    }

    public static byte[] decodeBase64(String s) {
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        return Base64.decode(s, Base64.NO_PADDING | Base64.NO_WRAP);
    }

    public static byte[] decodeBase64Safe(String s) {
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        byte[] temp = null;
        try {
            temp = Base64.decode(s, Base64.NO_WRAP);
        } catch (IllegalArgumentException ex) {
            String reason = "RS1 Base64 decode fail ";
            PreferenceErrorReporter.reportErrors(SDKContextManager.getInstance().getContext(),
                    PreferenceErrorListener.PreferenceErrorCode.DECODE_FAILURE, reason);
            AuditLog.warn(LOG_TAG, "RS1 decode fail :" + ex.getMessage());
        }
        return temp;
    }

    public static byte[] concatBytes(byte[] a, byte[] b) {
        if ((a == null) || (b == null)) {
            return null;
        }
        byte[] ret = new byte[a.length + b.length];
        System.arraycopy(a, 0, ret, 0, a.length);
        System.arraycopy(b, 0, ret, a.length, b.length);
        return ret;
    }

    public static long currentUtcMillis() {
        Calendar temp = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        temp.setTimeInMillis(System.currentTimeMillis());
        return temp.getTimeInMillis();
    }

    @SuppressLint("ApplySharedPref")
    public static void clearStoredTokens(final Context context) throws Throwable {
        SharedPreferences old = PreferenceManager.getDefaultSharedPreferences(context);
        clearPreferences(old);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Method edit = SharedPreferences.class.getMethod(TextShifter.shiftIntern("USWa", '\u00d9', '\u0001'));
        try {
            SharedPreferences.Editor editor = (SharedPreferences.Editor) edit.invoke(preferences);
            editor.putString(TokenPreferences.KEY_SECONDARY, "")
                    .putString(TokenPreferences.KEY_PRIMARY, "")
                    .remove(TokenPreferences.ENCRYPT_FLAG_KEY)
                    .remove(TokenPreferences.KEY_SECONDARY_MARKER)
                    .remove(TokenPreferences.KEY_PRIMARY_MARKER)
                    .remove(TokenPreferences.KEY_THIRD)
                    .remove(TokenPreferences.KEY_FOURTH)
                    .remove(TokenPreferences.AUTH_TYPE_PREF)
                    .remove(TokenPreferences.RS1_PREF_KEY)
                    .remove(TokenPreferences.SAVE_RS1_KEY)
                    .remove(TokenPreferences.TOKEN_VERSION_PREF)
                    .commit();

        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    public static void clearPreferences(SharedPreferences old) throws Throwable {
        List<String> keysToRemove = new ArrayList<>();
        keysToRemove.add(TokenPreferences.KEY_PRIMARY);
        keysToRemove.add(TokenPreferences.KEY_SECONDARY);
        keysToRemove.add(TokenPreferences.KEY_THIRD);
        keysToRemove.add(TokenPreferences.KEY_FOURTH);
        keysToRemove.add(TokenPreferences.AUTH_TYPE_PREF);
        keysToRemove.add(TokenPreferences.RS1_PREF_KEY);
        keysToRemove.add(TokenPreferences.KEY_PRIMARY_MARKER);
        keysToRemove.add(TokenPreferences.KEY_SECONDARY_MARKER);
        PreferenceUtils.removeKeys(old, keysToRemove);
    }

    public static boolean isInitResultFromOtherApp(Intent initIntent) {
        return initIntent != null && initIntent.getBooleanExtra("init_result_from_other_aw_app", false)
                && !initIntent.getBooleanExtra("init_aes_wrap_token", false);
    }

    public static boolean needsMetadata(UnifiedPinToken token) {
        return token != null && token.getMetadata() == null && token.getRs1() != null;
    }

    public static Bundle tokenToBundle(UnifiedPinToken token) {
        if (token == null) {
            return null;
        }
        Bundle bundle = new Bundle(12);
        token.writeToBundle(bundle);
        return bundle;
    }

    public static boolean isNewer(UnifiedPinToken token, UnifiedPinToken cache) {
        return cache == null || token == null || token.timestamp > cache.timestamp;
    }

}
