package com.lanrilor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.lanrilor.sdk.session.CertificateSettings;
import com.lanrilor.sdk.session.RetryCounter;
import com.lanrilor.sdk.session.SyncSettings;

/**
 * Link to the broker (anchor) app that manages the device. The SDK holds no binding to a broker
 * service, so it runs standalone: {@link #init} fails with SDK_NO_ANCHOR_APP_FAILED when no broker
 * app is installed (SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE otherwise), SSO checks answer
 * BROKER_APP_NOT_AVAILABLE and no service is connected.
 */
public class SDKManager {

    private SDKManager() {
    }

    public static SDKManager init(Context context) throws LanriLorSDKException {
        throw notBound(context);
    }

    public static void refreshBinding(Context context) throws LanriLorSDKException {
        throw notBound(context);
    }

    private static LanriLorSDKException notBound(Context context) {
        return new LanriLorSDKException(getBindingPackageName(context) == null
                ? SDKStatusCode.SDK_NO_ANCHOR_APP_FAILED : SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
    }

    /** The bound broker's SDK service: none, the SDK runs standalone. */
    public static ILanriLorSDKService getLanriLorSDKServiceInstance() {
        return null;
    }

    public static void throwAptLanriLorSDKException(SDKStatusCode statusCode) throws LanriLorSDKException {
        throw new LanriLorSDKException(statusCode);
    }

    /** A failed service call is reported under statusCode, with the failure as its cause. */
    public static void throwAptLanriLorSDKException(Exception cause, SDKStatusCode statusCode) throws LanriLorSDKException {
        LanriLorSDKException exception = new LanriLorSDKException(statusCode);
        exception.initCause(cause);
        throw exception;
    }

    public static boolean isServiceConnected() {
        return false;
    }

    /**
     * @return the installed broker app's package, or null when none is installed
     */
    public static String getBindingPackageName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        for (String packageName : SDKConstants.SUPPORTED_AGENT_PACKAGES) {
            try {
                packageManager.getPackageInfo(packageName, 0);
                return packageName;
            } catch (PackageManager.NameNotFoundException notInstalled) {
                // try the next broker
            }
        }
        return null;
    }

    public static String getCurrentEnrolledAnchorAppPackage(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(SDKConstants.ENROLLED_ANCHOR_APP_PACKAGE, "");
    }

    public static boolean isEnrolledAnchorAppPackage(Context context, String packageName) {
        String enrolled = getCurrentEnrolledAnchorAppPackage(context);
        return !TextUtils.isEmpty(enrolled) && enrolled.equals(packageName);
    }

    public static SsoSessionReturnCode validateSSOSession(Activity activity) {
        return SsoSessionReturnCode.BROKER_APP_NOT_AVAILABLE;
    }

    public static SsoSessionReturnCode endSSOSessionAndPromptPasscod(Activity activity) {
        return SsoSessionReturnCode.BROKER_APP_NOT_AVAILABLE;
    }

    // Calls on a bound broker; no instance exists while the SDK runs standalone.

    public Bundle getApplicationConfiguration() throws LanriLorSDKException {
        throw new LanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
    }

    public CertificateSettings getApplicationProfile() throws LanriLorSDKException {
        throw new LanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
    }

    public SyncSettings getLoggingSettings() throws LanriLorSDKException {
        throw new LanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
    }

    public RetryCounter getAnchorAppStatus() throws LanriLorSDKException {
        throw new LanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
    }

    public boolean isBroadcastTokenValid(String token) throws LanriLorSDKException {
        throw new LanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
    }

    public void sendAppDataForDiagnosticLog() throws LanriLorSDKException {
        throw new LanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
    }

    public void uploadApplicationLogs() throws LanriLorSDKException {
        throw new LanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
    }

    public String getSDKProfileJSONString() throws LanriLorSDKException {
        throw new LanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
    }

    public boolean registerSDKProfileUpdateListener() throws LanriLorSDKException {
        throw new LanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
    }
    public SsoSessionReturnCode getSSOStatus() {
        return SsoSessionReturnCode.BROKER_APP_NOT_AVAILABLE;
    }

    public boolean isSSOSessionValid() throws LanriLorSDKException {
        throw new LanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
    }

    public AnchorAppEnrollmentState getAnchorAppEnrollmentStatus() throws LanriLorSDKException {
        throw new LanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
    }

    public boolean isEnrolled() throws LanriLorSDKException {
        throw new LanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
    }

    public void requestEnterpriseWipe() throws LanriLorSDKException {
        throw new LanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
    }

    public String getDeviceUid() throws LanriLorSDKException {
        throw new LanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
    }

    public String getServerName() throws LanriLorSDKException {
        throw new LanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
    }

    public int getServerPort() throws LanriLorSDKException {
        throw new LanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
    }

    public String getGroupId() throws LanriLorSDKException {
        throw new LanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
    }

    /** The broker's stored values (session, user, password, master HMAC) for this app. */
    public SDKServiceHelper getSecureAppInfo() throws LanriLorSDKException {
        throw new LanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE);
    }
}
