package com.lanrilor.bizlib.beacon;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanrilor.net.HttpRequestUrl;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.util.AuditLog;
import com.lanrilor.util.DeviceServiceUriBuilder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.beacon.BeaconCallback;
import text.codepoint.TextShifter;

public class SdkBeacon implements BeaconCallback
{
    private static final String LOG_TAG = "SdkBeaconImpl";

    private static final String BEACON_APP_PATH = "/DeviceServices/airwatchbeacon.svc";
    private static final String CHECKIN_OPERATION = "checkin";

    @Override
    public HttpRequestUrl getSession() {
        try {
            HttpRequestUrl session = new DeviceServiceUriBuilder().createRequestUrl();

            SharedPreferences pref = SDKContextManager.getInstance().getPreferences();
            Method method = SharedPreferences.class.getMethod(
                    TextShifter.decode("b_mKkh^bZ", '\u00fa', '\u0088', '\u0001'), String.class, String.class);
            Object[] args = {"beaconAppPath", BEACON_APP_PATH};
            Object result;
            try {
                result = method.invoke(pref, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            String beaconAppPath = ((String) result).trim();
            Method operationMethod = SharedPreferences.class.getMethod(
                    TextShifter.decode("ro}[{xnrj", ':', '\u0003'), String.class, String.class);
            Object[] operationArgs = {"beaconOperationName", CHECKIN_OPERATION};
            Object operationResult;
            try {
                operationResult = operationMethod.invoke(pref, operationArgs);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            String beaconOperation = ((String) operationResult).trim();
            session.setPath(beaconAppPath + "/" + beaconOperation);

            return session;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @Override
    public void setBeaconTime(long time) {
        try {
            SharedPreferences pref = SDKContextManager.getInstance().getPreferences();
            Method method = SharedPreferences.class.getMethod(TextShifter.decode("hhnz", 'A', '\0'));
            Object[] args = new Object[0];
            Object editor;
            try {
                editor = method.invoke(pref, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            ((SharedPreferences.Editor) editor).putLong("beaconReceivedOn", time).commit();
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @Override
    public void initialize(Context c) {
        try {
            SharedPreferences pref = SDKContextManager.getInstance().getPreferences();
            Method method = SharedPreferences.class.getMethod(TextShifter.decode("zx|\u0007", '\u00b4', '\u0003'));
            Object[] args = new Object[0];
            Object editor;
            try {
                editor = method.invoke(pref, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            ((SharedPreferences.Editor) editor).putString("secure_channel_url", "").commit();
            if (!new DeviceServiceUriBuilder().createSecureChannel(c).isConfigured()) {
                AuditLog.warn("Error setting up secure channel");
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @Override
    public void onBeaconResponse(BeaconResponseStatusCode code) {
        AuditLog.info(LOG_TAG, "Beacon response status code: " + code.name());
    }

    @Override
    public void onServerUrlChanged(String consoleVersion) {
        try {
            SharedPreferences pref = SDKContextManager.getInstance().getPreferences();
            Method method = SharedPreferences.class.getMethod(
                    TextShifter.decode("\n\n\u0010\u001c", '\t', '\u009a', '\u0003'));
            Object[] args = new Object[0];
            Object editor;
            try {
                editor = method.invoke(pref, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            ((SharedPreferences.Editor) editor).putString("console_version", consoleVersion).commit();
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
