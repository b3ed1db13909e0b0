package com.lanrilor.sdk.context;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import com.lanrilor.crypto.SecureStorage;
import com.lanrilor.crypto.keyguard.KeyCache;
import com.lanrilor.util.ArrayUtils;
import com.lanrilor.util.AuditLog;
import com.lanrilor.util.RandomGenerator;
import com.lanrilor.util.StringUtils;

import text.codepoint.TextShifter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** Manages the credential secure preference key. */
class CredentialKeyManager {
    private Context context;
    private final String KEY_NAME = "CredentialSecurePreferencesKey";
    private final String PREFERENCE_KEY = "credentialPreferencesKey";
    private byte[] keyBytes;

    static CredentialKeyManager instance;

    private CredentialKeyManager() {
    }

    public static CredentialKeyManager getInstance() {
        if (instance == null) {
            synchronized (CredentialKeyManager.class) {
                if (instance == null) {
                    instance = new CredentialKeyManager();
                }
            }
        }
        return instance;
    }

    private boolean storeKey(byte[] keyFromStorage) {
        try {
            if (!ArrayUtils.isEmpty(keyFromStorage)) {
                byte[] keyAEAD = getCipher().unwrapData(keyFromStorage);
                keyAEAD = KeyCache.registerBytes(keyAEAD, 100);
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                // the editor is obtained through a reflective call
                Method editMethod = SharedPreferences.class.getMethod(TextShifter.decode("\f\n\u000e\u0018", '\u00c7', '\u0001'));
                Object result;
                try {
                    result = editMethod.invoke(sharedPreferences);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                SharedPreferences.Editor editor = (SharedPreferences.Editor) result;

                if (!ArrayUtils.isEmpty(keyAEAD)) {
                    editor.putString(PREFERENCE_KEY, Base64.encodeToString(keyAEAD, Base64.DEFAULT));
                    return editor.commit();
                }
            }
            return false;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private SecureStorage getCipher() {
        SDKContext contextManager = SDKContextManager.getInstance();
        return contextManager.getSecureStorage();
    }

    private void generateKey(final Context context) {
        AuditLog.info(KEY_NAME, "credential key generated");
        keyBytes = RandomGenerator.generateRandomBytesInitialized(context, (byte) 32);
        keyBytes = KeyCache.registerBytes(keyBytes, 100);
    }

    private void loadKey() {
        try {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            // the stored value is read through a reflective call
            Method getStringMethod = SharedPreferences.class.getMethod(TextShifter.decode("c`nLli_c[", '\u0004', '\u0005'), String.class, String.class);
            Object result;
            try {
                result = getStringMethod.invoke(sharedPreferences, PREFERENCE_KEY, "");
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            String data = (String) result;
            if (!TextUtils.isEmpty(data) && StringUtils.isBase64(data)) {
                keyBytes = KeyCache.registerBytes(getCipher().decryptData2(Base64.decode(data, Base64.DEFAULT)), 100);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private byte[] resolveKey(Context context) {
        this.context = context;
        return getCipher().runLocked(storage -> {
            loadKey();
            if (keyBytes == null) {
                generateKey(CredentialKeyManager.this.context);
                boolean stored = storeKey(keyBytes);
                if (!stored) {
                    AuditLog.warn(KEY_NAME, "credPrefs not saved");
                    keyBytes = null;
                }
            }
            return keyBytes;
        });
    }

    public synchronized byte[] getKey(final Context context) {
        if (KeyCache.isZeroed(keyBytes)) {
            keyBytes = resolveKey(context);
        }
        return this.keyBytes;
    }

    /** Rethrows a throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
