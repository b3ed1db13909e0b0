package com.lanrilor.sdk.context.awsdkcontext.anchor;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import com.lanrilor.crypto.keyguard.KeyCache;
import com.lanrilor.sdk.AbstractSDKBroadcastReceiver;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKManager;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContext;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;
import com.lanrilor.sdk.context.awsdkcontext.unenroll.ManagedAppChain.ManagedAppContext;
import com.lanrilor.util.ArrayUtils;
import com.lanrilor.util.AuditLog;
import text.codepoint.TextShifter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Anchor app password retrieval step.
 */
public class AnchorPasswordHandler extends SDKBaseHandler implements AwSdkContext.ResultCallback {
    private static final String LOG_TAG = "FetchPasswordAndCheckGr";

    private SDKDataModel dataModel;

    private ManagedAppContext serverConnector;
    private AwSdkContext.ResultCallback callback;

    public AnchorPasswordHandler(ManagedAppContext serverConnector, AwSdkContext.ResultCallback callback) {
        this.serverConnector = serverConnector;
        this.callback = callback;
    }

    @VisibleForTesting
    public static void recordAnchorAppVersion(Context context) {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String anchorAppPackage = SDKManager.getCurrentEnrolledAnchorAppPackage(context);

            if (anchorAppPackage.isEmpty()) {
                Method editMethod = SharedPreferences.class.getMethod(TextShifter.shift("", '\u008d', '\0'));
                Object editor;
                try {
                    editor = editMethod.invoke(prefs);
                } catch (InvocationTargetException ex) {
                    throw ex.getCause();
                }
                ((SharedPreferences.Editor) editor).putString("awSdkEnrolledAnchorAppPkgNameVersion", "").apply();
                return;
            }

            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(anchorAppPackage, 0);
                Method readMethod = SharedPreferences.class.getMethod(TextShifter.shift("", 'b', '\u0002'),
                        String.class, String.class);
                Object storedValue;
                try {
                    storedValue = readMethod.invoke(prefs, "awSdkEnrolledAnchorAppPkgNameVersion", "");
                } catch (InvocationTargetException ex) {
                    throw ex.getCause();
                }
                String previousAnchorAppPackageNameVersion = (String) storedValue;
                if (!previousAnchorAppPackageNameVersion.isEmpty() && previousAnchorAppPackageNameVersion.equalsIgnoreCase(packageInfo.versionName)) {
                    return;
                }
                Method editMethod = SharedPreferences.class.getMethod(TextShifter.shift("", '\u0010', '\u0005'));
                Object editor;
                try {
                    editor = editMethod.invoke(prefs);
                } catch (InvocationTargetException ex) {
                    throw ex.getCause();
                }
                ((SharedPreferences.Editor) editor).putString("awSdkEnrolledAnchorAppPkgNameVersion", packageInfo.versionName).apply();
                AuditLog.info(LOG_TAG, "Anchor app version name set to " + packageInfo.versionName);
                if (!previousAnchorAppPackageNameVersion.isEmpty()) {
                    AbstractSDKBroadcastReceiver.handleAnchorAppUpgrade(context);
                }
            } catch (PackageManager.NameNotFoundException e) {
                AuditLog.debug(LOG_TAG, "Anchor app not found");
                Method editMethod = SharedPreferences.class.getMethod(TextShifter.shift("", '\u007f', '\u0001'));
                Object editor;
                try {
                    editor = editMethod.invoke(prefs);
                } catch (InvocationTargetException ex) {
                    throw ex.getCause();
                }
                ((SharedPreferences.Editor) editor).putString("awSdkEnrolledAnchorAppPkgNameVersion", "").apply();
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public void onAnchorConnected(int nextStep, Object result) {
        SDKManager sdkManager = (SDKManager)result;
        try {
            if (ArrayUtils.isEmpty(dataModel.getPasscode())) {
                String sdkPassword = sdkManager.getSecureAppInfo().fetchTertiaryValue();
                if (!TextUtils.isEmpty(sdkPassword)) {
                    AuditLog.verbose(LOG_TAG, "SITHEnrollment password updated");
                    char[] passCharArray = sdkPassword.toCharArray();
                    char[] stringRepresentation = KeyCache.registerChars(passCharArray, 100);
                    dataModel.setPasscode(stringRepresentation);
                }
            }

            recordAnchorAppVersion(SDKContextManager.getInstance().getContext());
        } catch (LanriLorSDKException e) {
            AuditLog.warn(LOG_TAG, "Login: error retrieving the data; " + e.getMessage());
        }

        proceed(dataModel);
    }

    @Override
    public void onFailure(LanriLorSDKException sdkException) {
        callback.onFailure(sdkException);
    }

    @Override
    public void handle(SDKDataModel dataModel) {
        this.dataModel = dataModel;
        markStarted(dataModel);
        if ("standAlone".equals(dataModel.getUserId())) {
            proceed(dataModel);
        } else {
            sdkCore.initSdkManager(0, this, serverConnector.getConfiguration());
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
