package com.lanrilor.crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lanrilor.util.AuditLog;
import com.lanrilor.util.PreferenceUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import text.codepoint.TextShifter;

class PreferenceKeyStore implements SecureKeyStorage{
    private static final String KEY_KEYSTORE_VERSION = "keystore_version";
    private static final String KEY_ESCROWED = "keyIsEscrowed";
    private static final String KEY_VECTOR = "Vector";
    private static final String KEY_KONAMI_CODE = "konami_code";
    private static final String KEY_MASTER_KEY = "master_encryption_key";
    private static final String KEY_HASHED_DK = "hashed_dk";
    SharedPreferences preferences;
    private Context context;

    public PreferenceKeyStore(Context context){
        try {
            Method method = Context.class
                    .getMethod(TextShifter.decode("", 's', '\u0094', '\u0002'), String.class, int.class);
            this.preferences = (SharedPreferences) invoke(method, context, "awsdk_preferences", Context.MODE_PRIVATE);
            migrateFromDefault(context);
            this.context = context;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void migrateFromDefault(Context context){
        try {
            if (preferences.contains(KEY_MASTER_KEY)) {
                return;
            }
            SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            openEditor(preferences, TextShifter.decode("", '\u00e6', ':', '\u0003'))
                    .putString(KEY_VECTOR,
                            readString(defaultPrefs, TextShifter.decode("", '\u008f', '\u0003'), KEY_VECTOR, null))
                    .putBoolean(KEY_ESCROWED, defaultPrefs.getBoolean(KEY_ESCROWED, false))
                    .putString(KEY_KONAMI_CODE,
                            readString(defaultPrefs, TextShifter.decode("", '\u0098', '\u0002'), KEY_KONAMI_CODE, null))
                    .putString(KEY_MASTER_KEY,
                            readString(defaultPrefs, TextShifter.decode("", '\u00c7', '\u0002'), KEY_MASTER_KEY, null))
                    .commit();
            openEditor(defaultPrefs, TextShifter.decode("", '*', '\u001a', '\u0002'))
                    .remove(KEY_VECTOR)
                    .remove(KEY_ESCROWED)
                    .remove(KEY_KONAMI_CODE)
                    .remove(KEY_MASTER_KEY)
                    .remove(KEY_HASHED_DK)
                    .commit();
            AuditLog.info("MasterKeyStore", "Migration Complete");
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void setKonamiCode(String konamiCode) {
        try {
            openEditor(preferences, TextShifter.decode("", '\u00c0', 's', '\0'))
                    .putString(KEY_KONAMI_CODE, konamiCode).commit();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void setKeyEscrowed(boolean keyIsEscrowed) {
        try {
            openEditor(preferences, TextShifter.decode("", ',', '\u00bc', '\u0001'))
                    .putBoolean(KEY_ESCROWED, keyIsEscrowed).commit();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void setMasterKey(String masterKey) {
        try {
            openEditor(preferences, TextShifter.decode("", 's', '\u00f4', '\u0001'))
                    .putString(KEY_MASTER_KEY, masterKey).commit();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public boolean isKeyEscrowed() {
        return preferences.getBoolean(KEY_ESCROWED, false);
    }

    @Override
    public void clearEscrowFlag() throws IllegalAccessException, NoSuchMethodException {
        try {
            openEditor(preferences, TextShifter.decode("", '7', '\u0004')).remove(KEY_ESCROWED).commit();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void setVector(String vector) {
        try {
            openEditor(preferences, TextShifter.decode("", '#', '\u0005')).putString(KEY_VECTOR, vector).commit();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void clear() {
        try {
            List<String> keys = Arrays.asList(KEY_MASTER_KEY, KEY_KONAMI_CODE, KEY_VECTOR);

            PreferenceUtils.wipeKeys(preferences, keys);
            openEditor(preferences, TextShifter.decode("", '\u00c5', '\u00a3', '\u0003'))
                    .remove(KEY_MASTER_KEY)
                    .remove(KEY_ESCROWED)
                    .remove(KEY_KONAMI_CODE)
                    .remove(KEY_VECTOR)
                    .commit();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public String getVector() {
        try {
            return readString(preferences, TextShifter.decode("", '\u009d', '\u0004'), KEY_VECTOR, "");
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void clearKonamiCode() throws IllegalAccessException, NoSuchMethodException {
        try {
            openEditor(preferences, TextShifter.decode("", 'F', '\u0001')).remove(KEY_KONAMI_CODE).commit();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public String getMasterKey() {
        try {
            return readString(preferences, TextShifter.decode("", '\u0017', '\u00fc', '\0'), KEY_MASTER_KEY, null);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void clearMasterKey() throws IllegalAccessException, NoSuchMethodException {
        try {
            openEditor(preferences, TextShifter.decode("", '\u00e7', 'L', '\0')).remove(KEY_MASTER_KEY).commit();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }


    @Override
    public int getVersion() {
        return preferences.getInt(KEY_KEYSTORE_VERSION, 2);
    }

    @Override
    public String getKonamiCode() {
        try {
            return readString(preferences, TextShifter.decode("", '|', 'a', '\u0001'), KEY_KONAMI_CODE, "");
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void setVersion(int version) {
        try {
            openEditor(preferences, TextShifter.decode("", '\u00f1', '\u0001'))
                    .putInt(KEY_KEYSTORE_VERSION, version).commit();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void removeVector() {
        try {
            openEditor(preferences, TextShifter.decode("AAGS", ':', '^', '\u0002')).remove(KEY_VECTOR).commit();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Looks up the no-argument editor method by name and invokes it on the given preferences.
     */
    private static SharedPreferences.Editor openEditor(SharedPreferences prefs, String methodName) throws Throwable {
        Method method = SharedPreferences.class.getMethod(methodName);
        return (SharedPreferences.Editor) invoke(method, prefs);
    }

    /**
     * Looks up the (String, String) reader method by name and invokes it on the given preferences.
     */
    private static String readString(SharedPreferences prefs, String methodName, String key, String defValue)
            throws Throwable {
        Method method = SharedPreferences.class.getMethod(methodName, String.class, String.class);
        return (String) invoke(method, prefs, key, defValue);
    }

    /**
     * Invokes the method and rethrows the exception thrown by the target itself.
     */
    private static Object invoke(Method method, Object target, Object... args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    /**
     * Rethrows any throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
