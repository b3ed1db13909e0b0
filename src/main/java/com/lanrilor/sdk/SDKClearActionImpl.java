package com.lanrilor.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.lanrilor.app.KoinModule;
import com.lanrilor.apteligent.ApteligentServiceClient;
import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.core.compliance.ComplianceManager;
import com.lanrilor.crypto.SecureStorage;
import com.lanrilor.crypto.openssl.OpenSslCrypto;
import com.lanrilor.keymanagement.unifiedpin.MobileFlowUtils;
import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinDependencies;
import com.lanrilor.keymanagement.unifiedpin.hwtoken.TokenUtil;
import com.lanrilor.net.NetworkCache;
import com.lanrilor.net.securechannel.SecureChannelUtility;
import com.lanrilor.sdk.certificate.CertificateAuthenticator;
import com.lanrilor.sdk.context.SDKAction;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.storage.PreferenceErrorListener;
import com.lanrilor.util.AuditLog;
import com.lanrilor.util.FileUtils;
import com.lanrilor.util.PreferenceErrorReporter;
import com.lanrilor.util.PreferenceUtils;

import app.task.BackgroundTaskQueue;
import app.service.locator.ServiceLocator;
import text.codepoint.TextShifter;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Class to handle clear actions for SDK
 */
@Keep
public class SDKClearActionImpl implements SDKClearAction {

    private static final String TAG = "SDKClearActionImpl";
    private Context context;

    public SDKClearActionImpl(@NonNull Context context) {
        this.context = context.getApplicationContext();
    }

    private void clearAWRootAndSecureChannelCert() {
        OpenSslCrypto.zeroizeAndDeleteFile();
        SecureChannelUtility.clearCertificates(context);
    }

    private void clearAppConfiguration() {
        try {
            SharedPreferences preferences = SDKContextManager.getInstance().getPreferences();
            // Method names are resolved reflectively from encoded strings
            Method editMethod = SharedPreferences.class.getMethod(TextShifter.shiftWith("", '\u00d7', '\u0005'));
            Object[] args = new Object[0];
            Object result;
            try {
                result = editMethod.invoke(preferences, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            ((SharedPreferences.Editor) result).remove("appSettings").commit();
            SDKContextManager.getInstance().getAppConfiguration().clear();
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private void clearAppSecurePreference() {
        try {
            if (SDKContextManager.getInstance().getState() == SDKContext.State.IDLE) {
                return;
            }

            Map<?, ?> preferenceMap = SDKContextManager.getInstance().getAppSecurePreferences();

            if (preferenceMap != null) {
                for (Map.Entry<?, ?> entry : new HashMap<>(preferenceMap).entrySet()) {
                    SharedPreferences preference = (SharedPreferences) entry.getValue();
                    Method editMethod = SharedPreferences.class.getMethod(TextShifter.shiftWith("", '\u000e', '\u0004'));
                    Object[] args = new Object[0];
                    Object result;
                    try {
                        result = editMethod.invoke(preference, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    ((SharedPreferences.Editor) result).clear().commit();
                }
            }

            deletePreferenceTable("appSettingsTable");
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private void clearApteligentToken() {
        ApteligentServiceClient.Helper apteligentHelper = ServiceLocator.get(ApteligentServiceClient.Helper.class);
        BackgroundTaskQueue.submit((Runnable) apteligentHelper::clearToken);
    }

    private void clearAwsdkPreferences() {
        try {
            Method getPreferencesMethod = Context.class
                    .getMethod(TextShifter.shiftWithTriple("", '\u00d8', 's', '\0'), String.class, int.class);
            Object[] args = {"awsdk_preferences", Context.MODE_PRIVATE};
            Object result;
            try {
                result = getPreferencesMethod.invoke(context, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            SharedPreferences sharedPreferences = (SharedPreferences) result;
            PreferenceUtils.removeKeys(sharedPreferences, Arrays.asList("dbHashcode", ""));

            File awsdkSharedPreferencesBackup = new File(context.getFilesDir(), "awsdk_backup.txt");
            FileUtils.zeroizeFile(awsdkSharedPreferencesBackup.getAbsolutePath(), awsdkSharedPreferencesBackup.length());

            Method editMethod = SharedPreferences.class.getMethod(TextShifter.shiftWithTriple("", 'x', '\u00c7', '\u0002'));
            Object[] editArgs = new Object[0];
            Object editor;
            try {
                editor = editMethod.invoke(sharedPreferences, editArgs);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            ((SharedPreferences.Editor) editor).clear().commit();
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * clear the SDK secured preference( credential data)
     */
    private void clearCredentialsSecurePreference() {
        try {
            if (SDKContextManager.getInstance().getState() == SDKContext.State.IDLE) {
                return;
            }
            SharedPreferences preference = SDKContextManager.getInstance().getCredentialsSecurePreferences();
            Method editMethod = SharedPreferences.class.getMethod(TextShifter.shiftWith("", '\u008e', '\0'));
            Object[] args = new Object[0];
            Object result;
            try {
                result = editMethod.invoke(preference, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            ((SharedPreferences.Editor) result).clear().commit();
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private void clearDataModelCache() {
        SDKDataModel dataModel = ServiceLocator.get(SDKDataModel.class);
        dataModel.clearSession();
    }

    private void clearIACert() {
        if (SDKContextManager.getInstance().getState() == SDKContext.State.IDLE) {
            return;
        }

        CertificateAuthenticator.clearStoredAlias();

    }

    private void clearMasterKey() {
        SecureStorage.clearStorage(context);
    }

    private void clearSDKConfiguration() {
        try {
            NetworkCache.instance.clear();
            SharedPreferences preferences = SDKContextManager.getInstance().getPreferences();
            Method editMethod = SharedPreferences.class.getMethod(TextShifter.shiftWith("GEIS", '\u009d', '\u0005'));
            Object[] args = new Object[0];
            Object result;
            try {
                result = editMethod.invoke(preferences, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            ((SharedPreferences.Editor) result).remove("sdkSettings").commit();
            SDKContextManager.getInstance().getSettings().clear();
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private void clearSDKKeyStore() {
        SDKContextManager.getInstance().getSdkKeyStore().clear();
    }

    private void clearSDKSecurePreference() {
        try {
            PreferenceErrorReporter.reportErrors(context, PreferenceErrorListener.PreferenceErrorCode.APP_STATUS_ENDPOINT,
                    "Clear secure preference");
            clearConfiguration(SDKClearAction.Type.ALL);
            SharedPreferences preference = SDKContextManager.getInstance().getPreferences();
            Method editMethod = SharedPreferences.class.getMethod(TextShifter.shiftWith("", '\u00f4', '\u0004'));
            Object[] args = new Object[0];
            Object result;
            try {
                result = editMethod.invoke(preference, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            ((SharedPreferences.Editor) result).clear().commit();

            clearDefaultSharedPreferenceKeys();
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private void clearSecureChannelData() {
        SecureChannelUtility.clearCertificates(context);
    }

    private void clearTokenKeys() {
        try {
            if (context instanceof UnifiedPinDependencies) {
                try {
                    ((UnifiedPinDependencies) context).getEscrowKeyHandler().reset();
                    ((UnifiedPinDependencies) context).getKeyAccessor().reset();
                    ((UnifiedPinDependencies) context).getUnifiedPinService().clear();
                    ((UnifiedPinDependencies) context).getReceiver().clear();
                } catch (IllegalStateException e) {
                    AuditLog.warn(TAG, "Exception while clearing token keys due to openssl loading", e);
                    TokenUtil.clearStoredTokens(context);
                }
            }
            Method getPreferencesMethod = Context.class
                    .getMethod(TextShifter.shiftWith("", '\u00a3', '\u0001'), String.class, int.class);
            Object[] args = {"temp_unifiedpin", Context.MODE_PRIVATE};
            Object result;
            try {
                result = getPreferencesMethod.invoke(context, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            SharedPreferences preferences = (SharedPreferences) result;
            Method editMethod = SharedPreferences.class.getMethod(TextShifter.shiftWith("", '\u008f', '\u0002'));
            Object[] editArgs = new Object[0];
            Object editor;
            try {
                editor = editMethod.invoke(preferences, editArgs);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            ((SharedPreferences.Editor) editor).clear().commit();
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private void clearsqlCipherPreference() {
        try {
            Method getPreferencesMethod = Context.class
                    .getMethod(TextShifter.shiftWithTriple("", 'X', '\u00f2', '\0'), String.class, int.class);
            Object[] args = {"sqlcipher_preferences", Context.MODE_PRIVATE};
            Object result;
            try {
                result = getPreferencesMethod.invoke(context, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            SharedPreferences sharedPreferences = (SharedPreferences) result;
            Method editMethod = SharedPreferences.class.getMethod(TextShifter.shiftWith("", 'W', '\u0001'));
            Object[] editArgs = new Object[0];
            Object editor;
            try {
                editor = editMethod.invoke(sharedPreferences, editArgs);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            ((SharedPreferences.Editor) editor).clear().commit();
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private void deletePreferenceTable(String tableName) {
        String authority = context.getPackageName() + ".securepreferences";
        Uri uri = Uri.parse("content://" + authority).buildUpon().appendPath(tableName).build();
        context.getContentResolver().delete(uri, null, null);
    }

    @Override
    public void clear(Type type) {
        switch (type) {
            case SDK:
                clearSDKConfiguration();
                clearSDKSecurePreference();
                break;
            case APP:
                clearAppConfiguration();
                clearAppSecurePreference();
                break;
            case ALL:
                clearAll();
                break;
            case OG_USER:
                clearApteligentToken();
                MobileFlowUtils.clearData(context);
                clearConfiguration(Type.ALL);
                clearAWRootAndSecureChannelCert();
                clearIACert();
                clearSecurePreference(Type.SDK);
                break;
            default:
                break;
        }
    }

    /**
     * Clears all meta-data. E.g. settings, keystore, etc
     */
    @Override
    @Deprecated
    public void clearAll() {
        AuditLog.debug(TAG, "clear all data");
        clearApteligentToken();
        clearAWRootAndSecureChannelCert();
        clearMasterKey();
        clearTokenKeys();
        clearConfiguration(Type.ALL);
        clearSecurePreference(Type.ALL);
        clearsqlCipherPreference();
        clearAwsdkPreferences();
        SDKContext context = SDKContextManager.getInstance();
        context.getStateManager().publishAction(SDKAction.SDK_RESET);
        SDKContextManager.reset();
        SDKContextManager.getInstance().init(this.context);
        LanriLorDevice.resetDeviceUuid(this.context);
        clearPuzzleBoxData();
        clearSecureChannelData();
        KoinModule.INSTANCE.restartKoin();
    }

    /**
     * Clears the SDK and/or app configuration.
     */
    @Override
    public void clearConfiguration(@NonNull Type type) {
        switch (type) {
            case SDK:
                clearSDKConfiguration();
                break;
            case ALL:
                clearSDKConfiguration();
            case APP:
                clearAppConfiguration();
                break;
            default:
                break;
        }
    }

	/**
     * Removes the escrow flag from the un-encrypted SharedPreferences
     * which is stored using {@link android.preference.PreferenceManager#getDefaultSharedPreferences}
     */
    protected void clearDefaultSharedPreferenceKeys() throws Throwable {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        Method editMethod = SharedPreferences.class.getMethod(TextShifter.shiftWith("", '\u0004', '\0'));
        Object[] args = new Object[0];
        Object result;
        try {
            result = editMethod.invoke(preferences, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        ((SharedPreferences.Editor) result).remove("passcode_escrowed").commit();
    }

    @VisibleForTesting
    protected void clearPuzzleBoxData() {
        OpenSslCrypto openSslCrypto = OpenSslCrypto.getInstance();
        if (openSslCrypto != null && openSslCrypto.isEnabled(context)) {
            openSslCrypto.initialize(context);
            openSslCrypto.storeBooleanPreference(context, false);
        }
    }

    /**
     * Clear the secure preferences. This includes sdk settings, app settings
     */
    @Override
    public void clearSecurePreference(@NonNull Type type) {
        switch (type) {
            case SDK:
                clearSDKSecurePreference();
                clearCredentialsSecurePreference();
                clearSDKKeyStore();
                break;
            case APP:
                clearAppSecurePreference();
                return;
            case ALL:
                clearAppSecurePreference();
                clearSDKSecurePreference();
                clearCredentialsSecurePreference();
                clearSDKKeyStore();
                deletePreferenceTable("clearSharedPreference");
                break;
            default:
                return;
        }
        clearDataModelCache();
        ComplianceManager.INSTANCE.clearCompliance();
    }

    /**
     * Rethrows the given throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
