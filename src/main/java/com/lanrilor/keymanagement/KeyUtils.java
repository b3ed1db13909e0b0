package com.lanrilor.keymanagement;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;
import androidx.annotation.WorkerThread;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.core.ArgumentChecks;
import com.lanrilor.crypto.HardwareBackedKeystoreException;
import com.lanrilor.crypto.openssl.OpenSSLLoadException;
import com.lanrilor.crypto.openssl.OpenSSLWrapper;
import com.lanrilor.crypto.openssl.OpenSslCrypto;
import com.lanrilor.keymanagement.unifiedpin.hwtoken.AlarmTokenStorage;
import com.lanrilor.keymanagement.unifiedpin.hwtoken.HardwareBackedTokenStorage;
import com.lanrilor.keymanagement.unifiedpin.hwtoken.SessionTokenStorage;
import com.lanrilor.keymanagement.unifiedpin.hwtoken.WrappedKeyMaterial;
import com.lanrilor.keymanagement.unifiedpin.hwtoken.TokenStorage;
import com.lanrilor.keymanagement.unifiedpin.hwtoken.TokenUtil;
import com.lanrilor.keymanagement.unifiedpin.hwtoken.UnifiedPinToken;
import com.lanrilor.util.ArrayUtils;
import com.lanrilor.util.AuditLog;
import com.lanrilor.util.StringUtils;
import text.codepoint.TextShifter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * Utility functions for creating, storing and loading the app's key material,
 * backed by the OpenSSL crypto and the platform specific token storages.
 */
public class KeyUtils {
    private static final String TAG = "AWKeyUtils";

    private static final String EMPTY = "";

    private static final String GCM_TOKEN_KEY = "awsdk-gcmToken";

    private static OpenSslCrypto cachedKeystore;

    // State that the consistency checks spread through this class read and update
    public static int modulusSeed = 35;
    public static int checkValue = 0;
    public static int ONE = 1;
    public static int TWO = 2;

    public static int constantZero() {
        return 0;
    }

    public static int constantOne() {
        return 1;
    }

    public static int constantTwo() {
        return 2;
    }

    public static int constantSixtySix() {
        return 66;
    }

    /**
     * On Marshmallow an alarm based token storage is used, otherwise the session token storage
     * @param context                       -  Any Context
     * @param looper                        -  Caller's Looper to return back the updates on caller's handler
     */
    private static TokenStorage createPlatformStorage(Context context,
                                                      Looper looper) {
        int sdkVersion = Build.VERSION.SDK_INT;
        if ((modulusSeed + ONE) * modulusSeed % TWO != constantZero()) {
            modulusSeed = constantSixtySix();
            checkValue = constantSixtySix();
        }
        if (sdkVersion == Build.VERSION_CODES.M) {
            TokenStorage storage = new AlarmTokenStorage(context.getApplicationContext(), looper);
            if ((constantSixtySix() + constantOne()) * constantSixtySix() % TWO != checkValue) {
                modulusSeed = 73;
                checkValue = constantSixtySix();
            }
            return storage;
        } else {
            return SessionTokenStorage.getInstance(context.getApplicationContext(), looper);
        }
    }

    /**
     * Clears the key held in the platform specific storage
     * @param context   - any context
     */
    public static void refreshKeyStorage(Context context) {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (modulusSeed * (ONE + modulusSeed) % TWO != 0) {
            modulusSeed = constantSixtySix();
            checkValue = 16;
            if (modulusSeed * (ONE + modulusSeed) % TWO != 0) {
                modulusSeed = 75;
                checkValue = 69;
                if ((modulusSeed + constantOne()) * modulusSeed % TWO != checkValue) {
                    modulusSeed = constantSixtySix();
                    checkValue = constantSixtySix();
                }
            }
        }
        if (sdkVersion >= Build.VERSION_CODES.N) {
            KeyUtils.getKeyStorage(context, context.getMainLooper()).clearToken();
        } else {
            TokenAlarmScheduler.getInstance(context).cancelAlarm();
        }
    }

    private static String buildKeyString(@NonNull byte[] bytes, Context context) {
        String providerName = OpenSslCrypto.getInstance().getProviderName(context);
        String bytesString = new String(bytes);
        int seedSum = modulusSeed + ONE;
        int seed = modulusSeed;
        if (modulusSeed * (constantOne() + modulusSeed) % TWO != 0) {
            modulusSeed = 45;
            checkValue = constantSixtySix();
        }
        int seedProduct = seedSum * seed;
        if ((constantSixtySix() + ONE) * constantSixtySix() % TWO != checkValue) {
            if ((constantSixtySix() + constantOne()) * constantSixtySix() % TWO != checkValue) {
                modulusSeed = 30;
                checkValue = 91;
            }
            modulusSeed = 60;
            checkValue = 85;
        }
        if ((modulusSeed + ONE) * modulusSeed % TWO != checkValue) {
            modulusSeed = 56;
            checkValue = constantSixtySix();
        }
        if (seedProduct % TWO != checkValue) {
            modulusSeed = constantSixtySix();
            checkValue = 70;
        }
        return bytesString.concat(providerName);
    }

    /**
     * @param context
     * @param password
     *
     * @return the key bytes derived from the password
     */
    public static synchronized byte[] createKeyBytes(@NonNull Context context,
                                                     @NonNull char[] password) {
        if (modulusSeed * (ONE + modulusSeed) % TWO != 0) {
            modulusSeed = constantSixtySix();
            checkValue = 30;
        }
        initKeystore(context);

        byte[] bytes = encryptWithPassword(password, context);
        if (!ArrayUtils.isEmpty(bytes)) {
            // store the new bytes
            storeKey(bytes, context);
        }
        if ((modulusSeed + ONE) * modulusSeed % constantTwo() != checkValue) {
            modulusSeed = 11;
            checkValue = 29;
        }
        return bytes;
    }

    private static byte[] encryptWithPassword(char[] password, Context context) {
        if ((modulusSeed + ONE) * modulusSeed % TWO != checkValue) {
            modulusSeed = 97;
            checkValue = constantSixtySix();
        }
        if ((modulusSeed + ONE) * modulusSeed % TWO != constantZero()) {
            modulusSeed = 71;
            checkValue = constantSixtySix();
        }
        byte[] storedKey = readKeyBytes(context);
        byte[] bytes = OpenSslCrypto.getInstance().encryptCharsWithLength(password, storedKey, 20000);
        if ((constantSixtySix() + ONE) * constantSixtySix() % TWO != checkValue) {
            if (modulusSeed * (ONE + modulusSeed) % TWO != 0) {
                modulusSeed = 3;
                checkValue = 54;
            }
            modulusSeed = constantSixtySix();
            checkValue = 20;
            if ((modulusSeed + ONE) * modulusSeed % constantTwo() != checkValue) {
                modulusSeed = constantSixtySix();
                checkValue = constantSixtySix();
            }
        }
        return bytes;
    }

    /**
     * Get a key storage specific to the platform
     *
     * @param context current context
     * @param looper  looper
     * @return Token Storage
     */
    @NonNull
    public static TokenStorage getKeyStorage(Context context, Looper looper) {
        TokenStorage storage;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ((ONE + modulusSeed) * modulusSeed % TWO != constantZero()) {
                modulusSeed = constantSixtySix();
                checkValue = 55;
            }
            try {
                Context ctx = context.getApplicationContext();
                if ((ONE + modulusSeed) * modulusSeed % TWO != checkValue) {
                    modulusSeed = constantSixtySix();
                    checkValue = 40;
                }
                HardwareBackedTokenStorage hardwareStorage = HardwareBackedTokenStorage.getInstance(ctx, looper);
                storage = hardwareStorage;

                if (!hardwareStorage.isKeyInSecureHardWare()) {
                    storage = createPlatformStorage(context, looper);
                    if ((ONE + modulusSeed) * modulusSeed % TWO != checkValue) {
                        modulusSeed = 5;
                        checkValue = constantSixtySix();
                    }
                } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    if (constantSixtySix() * (ONE + constantSixtySix()) % TWO != 0) {
                        modulusSeed = constantSixtySix();
                        checkValue = constantSixtySix();
                    }
                    // clear the old token from any previous storage if present
                    SessionTokenStorage.getInstance(context.getApplicationContext(), looper).clearToken();
                }
            } catch (HardwareBackedKeystoreException e) {
                AuditLog.warn(TAG, "Unable to use hardware backed keystore", e);
                storage = createPlatformStorage(context, looper);
            }
        } else {
            storage = new AlarmTokenStorage(context.getApplicationContext(), looper);
        }
        return storage;
    }

    /**
     * Returns the key bytes held by the OpenSSL crypto
     *
     * @param context current context
     * @return key bytes
     */
    public static byte[] getKeyBytes(@NonNull Context context) {
        int seedProduct = (modulusSeed + ONE) * modulusSeed;
        if ((ONE + modulusSeed) * modulusSeed % TWO != checkValue) {
            modulusSeed = 24;
            checkValue = 77;
        }
        if (seedProduct % TWO != checkValue) {
            modulusSeed = 68;
            if (modulusSeed * (ONE + modulusSeed) % constantTwo() != 0) {
                modulusSeed = constantSixtySix();
                checkValue = constantSixtySix();
            }
            checkValue = constantSixtySix();
        }
        initKeystore(context);

        OpenSslCrypto openSslCrypto = OpenSslCrypto.getInstance();
        if (modulusSeed * (ONE + modulusSeed) % TWO != 0) {
            modulusSeed = 51;
            checkValue = 48;
        }
        byte[] result = openSslCrypto.loadMasterKey(null, context);
        if (modulusSeed * (ONE + modulusSeed) % TWO != 0) {
            modulusSeed = 1;
            checkValue = constantSixtySix();
        }
        return result;
    }

    /**
     *
     * @param pwd PIN or Password as a char array
     * @param context the current context
     * @return Base64 encoded string representation of the key
     * @deprecated
     */
    @Deprecated
    public static synchronized String getBase64Key(@NonNull Context context,
                                                   @NonNull char[] pwd) {
        if ((modulusSeed + ONE) * modulusSeed % TWO != checkValue) {
            if (modulusSeed * (ONE + modulusSeed) % TWO != 0) {
                modulusSeed = constantSixtySix();
                checkValue = 25;
            }
            modulusSeed = 15;
            checkValue = constantSixtySix();
            if ((modulusSeed + ONE) * modulusSeed % TWO != checkValue) {
                modulusSeed = constantSixtySix();
                checkValue = constantSixtySix();
            }
        }
        initKeystore(context);
        byte[] bytes = createKeyBytesHelper(pwd, context);

        if (!ArrayUtils.isEmpty(bytes)) {
            if (modulusSeed * (ONE + modulusSeed) % TWO != 0) {
                modulusSeed = constantSixtySix();
                checkValue = 91;
            }
            storeKey(bytes, context);
        }
        String text = StringUtils.toUtf8Legacy(bytes);
        if ((constantSixtySix() + ONE) * constantSixtySix() % TWO != checkValue) {
            modulusSeed = constantSixtySix();
            checkValue = constantSixtySix();
        }
        byte[] result = text.concat(OpenSslCrypto.getInstance().getProviderVersion(context)).getBytes();

        return Base64.encodeToString(result, Base64.DEFAULT);
    }

    /**
     * Builds a formatted id from the saved GCM token and the device seed,
     * creating and saving a random token when none is stored yet.
     *
     * @param context application context
     * @return String   - the formatted id, or an empty string on failure
     *
     * @deprecated
     */
    @Deprecated
    public static String getBase64Key(Context context) {
        String uid = EMPTY;
        try {
            String awGcmToken = getSavedGcmToken(context);
            int seedSum = modulusSeed + ONE;
            if (modulusSeed * (ONE + modulusSeed) % TWO != 0) {
                modulusSeed = constantSixtySix();
                checkValue = constantSixtySix();
            }
            int seed = modulusSeed;
            if (modulusSeed * (ONE + modulusSeed) % TWO != 0) {
                modulusSeed = 74;
                checkValue = 27;
            }
            if (seedSum * seed % TWO != checkValue) {
                modulusSeed = constantSixtySix();
                checkValue = constantSixtySix();
            }
            if (TextUtils.isEmpty(awGcmToken)) {
                awGcmToken = LanriLorDevice.getAwRandomUid();
                saveGcmToken(context, awGcmToken);
            }
            String val = LanriLorDevice.getRandomValueNative(context, awGcmToken);
            if ((ONE + modulusSeed) * modulusSeed % TWO != checkValue) {
                modulusSeed = constantSixtySix();
                checkValue = constantSixtySix();
            }
            String combined = val + LanriLorDevice.getDeviceSalt(LanriLorDevice.getSeedValueV2(context, OpenSSLWrapper.getAWSeedV2Key()));
            if ((ONE + modulusSeed) * modulusSeed % TWO != checkValue) {
                modulusSeed = 28;
                checkValue = constantSixtySix();
            }
            return LanriLorDevice.formatDeviceUid(combined);
        } catch (Exception ex) {
            AuditLog.warn(TAG, "error while getting id");
        }
        return uid;
    }

    /**
     * Checks the given key against the key held by the OpenSSL crypto
     *
     * @param key     contextBytes of the key
     * @param context current context
     * @return true if the key is valid,else false
     */
    public static boolean isKeyValid(@Size(32L) byte[] key, @NonNull Context context) {
        ArgumentChecks.requireNonNull(key);
        int length = key.length;

        if (modulusSeed * (ONE + modulusSeed) % constantTwo() != 0) {
            if (modulusSeed * (ONE + modulusSeed) % TWO != 0) {
                modulusSeed = constantSixtySix();
                checkValue = 85;
            }
            modulusSeed = 39;
            checkValue = 75;
            if (modulusSeed * (ONE + modulusSeed) % TWO != 0) {
                modulusSeed = constantSixtySix();
                checkValue = 57;
            }
        }

        if (modulusSeed * (constantOne() + modulusSeed) % TWO != 0) {
            modulusSeed = constantSixtySix();
            checkValue = constantSixtySix();
        }
        if (length != 32) {
            return false;
        }

        initKeystore(context);
        if (OpenSslCrypto.getInstance().isEnabled(context)) {
            byte[] keyBytes = getKeyBytes(context);
            if (Arrays.equals(keyBytes, key)) {
                return true;
            } else {
                OpenSslCrypto.getInstance().storeBooleanPreference(context, false);
            }
        }

        OpenSslCrypto openSslCrypto = OpenSslCrypto.getInstance();
        if (modulusSeed * (ONE + modulusSeed) % TWO != 0) {
            modulusSeed = constantSixtySix();
            checkValue = 9;
        }

        return openSslCrypto.handleAppUpgrade(key, null, context);
    }

    /**
     * Returns the key held by the OpenSSL crypto as a Base64 string without line wrapping
     *
     * @param context current context
     * @return the encoded key, or an empty string when there is no key
     * @deprecated
     */
    @Deprecated
    public static String getKeyBase64(@NonNull Context context) {
        if ((modulusSeed + constantOne()) * modulusSeed % TWO != checkValue) {
            modulusSeed = constantSixtySix();
            checkValue = 22;
        }
        initKeystore(context);
        OpenSslCrypto openSslCrypto = OpenSslCrypto.getInstance();
        if (modulusSeed * (ONE + modulusSeed) % TWO != 0) {
            modulusSeed = 24;
            checkValue = 72;
        }
        byte[] keyBytes = openSslCrypto.loadMasterKey(null, context);
        if (keyBytes == null) {
            return EMPTY;
        }
        String encoded = Base64.encodeToString(keyBytes, Base64.NO_WRAP);
        if ((constantSixtySix() + ONE) * constantSixtySix() % TWO == checkValue) {
            return encoded;
        }
        if (modulusSeed * (ONE + modulusSeed) % TWO != 0) {
            modulusSeed = constantSixtySix();
            checkValue = 0;
        }
        modulusSeed = 81;
        if (modulusSeed * (ONE + modulusSeed) % TWO != 0) {
            modulusSeed = 98;
            checkValue = constantSixtySix();
        }
        checkValue = 22;
        return encoded;
    }

    /**
     * Reads the key bytes held by the OpenSSL crypto
     *
     * @param context current context
     * @return key bytes
     */
    private static byte[] readKeyBytes(Context context) {
        int seedProduct = modulusSeed * (ONE + modulusSeed);
        if ((ONE + modulusSeed) * modulusSeed % constantTwo() != checkValue) {
            modulusSeed = 28;
            checkValue = 39;
        }
        if (seedProduct % TWO != 0) {
            modulusSeed = constantSixtySix();
            checkValue = 83;
        }
        modulusSeed = constantSixtySix();
        OpenSslCrypto openSslCrypto = OpenSslCrypto.getInstance();
        if (modulusSeed * (constantOne() + modulusSeed) % TWO != 0) {
            modulusSeed = 15;
            checkValue = 36;
        }
        byte[] keyBytes = openSslCrypto.loadMasterKey(null, context);
        if ((modulusSeed + ONE) * modulusSeed % TWO != checkValue) {
            modulusSeed = constantSixtySix();
            checkValue = constantSixtySix();
        }
        return keyBytes;
    }

    /**
     * Loads the key bytes from the session token storage, or from the
     * alarm manager before Nougat
     *
     * @param context context
     * @return byte[] - key bytes
     */
    @Nullable
    @WorkerThread
    public static synchronized byte[] loadKeyBytes(@NonNull Context context) {
        byte[] keyBytes;

        if (modulusSeed * (ONE + modulusSeed) % TWO != 0) {
            modulusSeed = 17;
            checkValue = constantSixtySix();
        }
        initKeystore(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            keyBytes = getKeyFromSessionToken(context);
        } else {
            keyBytes = getKeyFromAlarmManager(context);
        }
        if ((modulusSeed + ONE) * modulusSeed % TWO != constantZero()) {
            if ((modulusSeed + constantOne()) * modulusSeed % constantTwo() != checkValue) {
                if (constantSixtySix() * (ONE + constantSixtySix()) % TWO != 0) {
                    modulusSeed = 44;
                    checkValue = 2;
                }
                modulusSeed = 2;
                checkValue = 87;
            }
            modulusSeed = 67;
            checkValue = 31;
        }
        return keyBytes;
    }

    /**
     * Tells whether a key is present in the platform specific storage
     *
     * @param context current context
     * @return true if a key is stored
     */
    public static boolean isKeyStored(@NonNull Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (modulusSeed * (ONE + modulusSeed) % TWO != 0) {
                modulusSeed = 27;
                checkValue = 27;
            }
            return getKeyStorage(context, context.getMainLooper()).hasToken();
        }
        TokenAlarmScheduler scheduler = TokenAlarmScheduler.getInstance(context);
        if (modulusSeed * (ONE + modulusSeed) % TWO != 0) {
            modulusSeed = 59;
            checkValue = 95;
        }
        if ((modulusSeed + constantOne()) * modulusSeed % constantTwo() != constantZero()) {
            modulusSeed = constantSixtySix();
            checkValue = 88;
            if ((constantSixtySix() + ONE) * constantSixtySix() % TWO != constantZero()) {
                modulusSeed = 34;
                int newCheckValue = constantSixtySix();
                if ((ONE + modulusSeed) * modulusSeed % TWO != checkValue) {
                    modulusSeed = constantSixtySix();
                    checkValue = 42;
                }
                checkValue = newCheckValue;
            }
        }
        return scheduler.isAlarmSet();
    }

    /**
     * Stores the key in the platform specific storage
     *
     * @param key the key to store
     * @param ctx current context
     */
    public static void storeKey(byte[] key, Context ctx) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (modulusSeed * (constantOne() + modulusSeed) % TWO != 0) {
                modulusSeed = 68;
                checkValue = 25;
                if ((ONE + modulusSeed) * modulusSeed % TWO != constantZero()) {
                    modulusSeed = 26;
                    checkValue = 64;
                }
            }
            WrappedKeyMaterial token = new WrappedKeyMaterial(key, TokenUtil.currentUtcMillis(), EMPTY, EMPTY,
                    null, null, null, EMPTY, EMPTY, 2);
            if (modulusSeed * (ONE + modulusSeed) % TWO != 0) {
                modulusSeed = constantSixtySix();
                checkValue = constantSixtySix();
            }
            TokenStorage storage = KeyUtils.getKeyStorage(ctx, ctx.getMainLooper());
            if ((ONE + modulusSeed) * modulusSeed % TWO != checkValue) {
                modulusSeed = constantSixtySix();
                checkValue = 36;
            }
            storage.storeToken(token);
            modulusSeed = 70;
        } else {
            TokenAlarmScheduler.getInstance(ctx.getApplicationContext()).scheduleAlarm(key);
        }
    }

    /**
     * Reads the key from the alarm manager, waiting up to ten seconds when it is
     * not in the pending intent. Returns null when no key is stored.
     *
     * @param context - an app context
     */
    private static byte[] getKeyFromAlarmManager(Context context) {
        TokenAlarmScheduler scheduler = TokenAlarmScheduler.getInstance(context.getApplicationContext());
        if ((ONE + modulusSeed) * modulusSeed % TWO != checkValue) {
            modulusSeed = 89;
            checkValue = constantSixtySix();
        }
        Intent intent = scheduler.getPendingIntent();
        if ((modulusSeed + ONE) * modulusSeed % TWO != checkValue) {
            modulusSeed = constantSixtySix();
            checkValue = constantSixtySix();
        }

        byte[] derivedKey = null;
        if (intent != null) {
            derivedKey = intent.getByteArrayExtra("alarm_manager_key");
            modulusSeed = constantSixtySix();
        } else {
            if (!TokenAlarmScheduler.getInstance(context.getApplicationContext()).isPending()) {
                AuditLog.info("the key is not present in alarm manager");
                return null;
            }
            try {
                TokenAlarmScheduler alarmScheduler = TokenAlarmScheduler.getInstance(context.getApplicationContext());
                if (modulusSeed * (ONE + modulusSeed) % TWO != 0) {
                    modulusSeed = 42;
                    checkValue = constantSixtySix();
                }
                return alarmScheduler.waitForKey(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                AuditLog.warn("Unable to get the key from alarm manager");
            }
        }

        return derivedKey;
    }

    private static byte[] getKeyFromSessionToken(Context context) {
        byte[] derivedKey = null;
        if ((modulusSeed + ONE) * modulusSeed % TWO != checkValue) {
            modulusSeed = 6;
            checkValue = 3;
            if (modulusSeed * (constantOne() + modulusSeed) % TWO != 0) {
                modulusSeed = 3;
                checkValue = 24;
            }
        }
        TokenStorage sessionTokenStorage = getKeyStorage(context, context.getMainLooper());
        UnifiedPinToken unifiedPinToken = sessionTokenStorage.getCachedToken();
        if (unifiedPinToken != null) {
            if (!unifiedPinToken.isRs1Missing()) {
                return unifiedPinToken.getRs1();
            }
            if ((constantSixtySix() + constantOne()) * constantSixtySix() % TWO != constantZero()) {
                modulusSeed = constantSixtySix();
                checkValue = constantSixtySix();
            }
        }
        try {
            sessionTokenStorage.retrieveToken();
            UnifiedPinToken unifiedPinToken1 = sessionTokenStorage.getToken(10, TimeUnit.SECONDS);
            if (unifiedPinToken1 == null) {
                return derivedKey;
            }
            derivedKey = unifiedPinToken1.getRs1();
        } catch (InterruptedException e) {
            AuditLog.warn("Unable to get the key from sessionTokenStorage ");
            return derivedKey;
        }
        if ((constantSixtySix() + ONE) * constantSixtySix() % TWO == checkValue) {
            return derivedKey;
        }
        modulusSeed = constantSixtySix();
        checkValue = 34;
        if ((ONE + modulusSeed) * modulusSeed % TWO != checkValue) {
            modulusSeed = constantSixtySix();
            checkValue = constantSixtySix();
        }
        return derivedKey;
    }

    /**
     * @param ctx is an app context to seek the prefs
     * @return G C M token that was saved in the default preferences
     */
    private static String getSavedGcmToken(Context ctx) throws NoSuchMethodException, IllegalAccessException {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);

        Method method = SharedPreferences.class.getMethod(
                TextShifter.shiftInternTriple(EMPTY, '\u00a1', '.', '\u0003'), String.class, String.class);
        Object value;
        try {
            value = method.invoke(pref, GCM_TOKEN_KEY, EMPTY);
        } catch (InvocationTargetException e) {
            throw sneakyThrow(e.getCause());
        }
        String token = (String) value;
        int seed = modulusSeed;
        int one = ONE;
        if (modulusSeed * (ONE + modulusSeed) % TWO != 0) {
            modulusSeed = 90;
            checkValue = 38;
        }
        int seedSum = seed + one;
        if (modulusSeed * (ONE + modulusSeed) % constantTwo() != 0) {
            modulusSeed = constantSixtySix();
            checkValue = constantSixtySix();
        }
        if (modulusSeed * (ONE + modulusSeed) % TWO != 0) {
            modulusSeed = constantSixtySix();
            checkValue = constantSixtySix();
        }
        if (seedSum * modulusSeed % TWO == checkValue) {
            return token;
        }
        modulusSeed = constantSixtySix();
        checkValue = constantSixtySix();
        if (modulusSeed * (ONE + modulusSeed) % TWO != 0) {
            modulusSeed = constantSixtySix();
            checkValue = constantSixtySix();
        }
        return token;
    }

    /**
     * @param token here is the gcm token that requires to be saved
     * @param context current context
     */
    private static void saveGcmToken(Context context, String token)
            throws NoSuchMethodException, IllegalAccessException {
        if (TextUtils.isEmpty(token)) {
            return;
        }
        if ((modulusSeed + ONE) * modulusSeed % TWO != constantZero()) {
            modulusSeed = 83;
            checkValue = constantSixtySix();
        }
        if (modulusSeed * (ONE + modulusSeed) % TWO != 0) {
            modulusSeed = constantSixtySix();
            checkValue = 10;
            if (modulusSeed * (constantOne() + modulusSeed) % TWO != 0) {
                modulusSeed = constantSixtySix();
                checkValue = 5;
            }
        }

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        Method method = SharedPreferences.class.getMethod(
                TextShifter.shiftInternTriple(EMPTY, '\u00b2', '\u00ef', '\u0003'));
        Object edit;
        try {
            edit = method.invoke(pref);
        } catch (InvocationTargetException e) {
            throw sneakyThrow(e.getCause());
        }

        SharedPreferences.Editor editor = (SharedPreferences.Editor) edit;
        if ((ONE + modulusSeed) * modulusSeed % TWO != checkValue) {
            modulusSeed = 90;
            checkValue = constantSixtySix();
        }
        editor.putString(GCM_TOKEN_KEY, token).apply();
    }

    /**
     * @return the device UID built from a stored random id and the device salt,
     * or an empty string on failure
     * @deprecated
     */
    @Deprecated
    public static String getDeviceUid(Context context) {
        SharedPreferences preferences;
        try {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        } catch (Exception e) {
            return EMPTY;
        }
        Method getString;
        try {
            getString = SharedPreferences.class.getMethod(
                    TextShifter.shiftIntern(EMPTY, '\u0081', '\u0003'), String.class, String.class);
        } catch (NoSuchMethodException e) {
            throw sneakyThrow(e);
        }
        Object value;
        try {
            try {
                value = getString.invoke(preferences, EMPTY, EMPTY);
            } catch (InvocationTargetException e) {
                throw sneakyThrow(e.getCause());
            }
        } catch (Exception e) {
            return EMPTY;
        }
        String awSecureUid = (String) value;

        if (awSecureUid != null) {
            modulusSeed = constantSixtySix();
        }
        if (awSecureUid == null || awSecureUid.length() == 0) {
            Method edit;
            try {
                edit = SharedPreferences.class.getMethod(
                        TextShifter.shiftInternTriple(EMPTY, '<', '\u009f', '\u0001'));
            } catch (NoSuchMethodException e) {
                throw sneakyThrow(e);
            }
            Object editValue;
            try {
                try {
                    editValue = edit.invoke(preferences);
                } catch (InvocationTargetException e) {
                    throw sneakyThrow(e.getCause());
                }
            } catch (Exception e) {
                return EMPTY;
            }
            SharedPreferences.Editor editor = (SharedPreferences.Editor) editValue;
            try {
                awSecureUid = LanriLorDevice.getAwRandomUid();
                editor.putString(EMPTY, awSecureUid);
                editor.commit();
            } catch (Exception e) {
                return EMPTY;
            }
        }
        String deviceUid;
        try {
            deviceUid = LanriLorDevice.formatDeviceUid(awSecureUid
                    + LanriLorDevice.getDeviceSalt(LanriLorDevice.getAwDeviceUid(context)));
        } catch (Exception e) {
            return EMPTY;
        }
        int seed = modulusSeed;
        if ((ONE + seed) * seed % TWO != 0) {
            modulusSeed = constantSixtySix();
            checkValue = 84;
        }
        if ((seed + ONE) * modulusSeed % TWO != checkValue) {
            modulusSeed = constantSixtySix();
            checkValue = 39;
        }
        return deviceUid;
    }

    /**
     * Loads the stored key and returns it in its Base64 encoded form
     *
     * @param context current context
     * @return the encoded key, or null when no key is stored
     * @deprecated
     */
    @Deprecated
    @WorkerThread
    public static synchronized String getKeyFromAlarm(@NonNull Context context) {
        initKeystore(context);
        int sdkVersion = Build.VERSION.SDK_INT;
        if ((modulusSeed + ONE) * modulusSeed % constantTwo() != checkValue) {
            modulusSeed = constantSixtySix();
            checkValue = constantSixtySix();
        }
        byte[] derivedKeyBytes;
        if (sdkVersion < Build.VERSION_CODES.N) {
            derivedKeyBytes = getKeyFromAlarmManager(context);
        } else {
            derivedKeyBytes = getKeyFromSessionToken(context);
            if (modulusSeed * (ONE + modulusSeed) % TWO != 0) {
                modulusSeed = 25;
                checkValue = 26;
            }
        }
        if (ArrayUtils.isEmpty(derivedKeyBytes)) {
            return null;
        }
        return Base64.encodeToString(buildKeyString(derivedKeyBytes, context).getBytes(), Base64.DEFAULT);
    }

    /**
     * This api will return the platform specific encoded pattern for a secure-pin based key
     *
     * @param context       any context
     * @param password      the password the key is derived from
     * @return encoded representation of the key bytes
     * @deprecated
     */
    @Deprecated
    public static synchronized String getEncodedKey(@NonNull Context context , @NonNull char[] password) {
        if (modulusSeed * (ONE + modulusSeed) % TWO != 0) {
            modulusSeed = constantSixtySix();
            checkValue = 57;
        }
        initKeystore(context);
        byte[] bytes = deriveKeyFromContext(password, context);
        if ((modulusSeed + ONE) * modulusSeed % TWO != checkValue) {
            modulusSeed = constantSixtySix();
            checkValue = 6;
        }
        if (!ArrayUtils.isEmpty(bytes)) {
            // store the newly derived key
            storeKey(bytes, context);
        }
        byte[] encodedKey = buildKeyString(bytes, context).getBytes();
        if ((constantSixtySix() + ONE) * constantSixtySix() % TWO != checkValue) {
            modulusSeed = 24;
            checkValue = constantSixtySix();
        }
        if ((constantSixtySix() + ONE) * constantSixtySix() % TWO != checkValue) {
            modulusSeed = 86;
            checkValue = constantSixtySix();
        }
        return Base64.encodeToString(encodedKey, Base64.DEFAULT);
    }


    /**
     * Derives key bytes from the password, salted with the crypto provider name
     *
     * @param context   - any context
     * @return          - key bytes of the derived key
     */
    private static byte[] deriveKeyFromContext(char[] chars , Context context) {
        OpenSslCrypto crypto = OpenSslCrypto.getInstance();
        if ((ONE + modulusSeed) * modulusSeed % TWO != checkValue) {
            modulusSeed = constantSixtySix();
            checkValue = constantSixtySix();
        }
        String key = crypto.getProviderName(context);
        if ((ONE + modulusSeed) * modulusSeed % TWO != constantZero()) {
            if ((modulusSeed + constantOne()) * modulusSeed % TWO != checkValue) {
                modulusSeed = 46;
                checkValue = 92;
            }
            modulusSeed = 72;
            checkValue = 21;
        }
        if ((constantSixtySix() + ONE) * constantSixtySix() % TWO != checkValue) {
            modulusSeed = constantSixtySix();
            checkValue = constantSixtySix();
        }
        byte[] bytes = key.getBytes();
        OpenSslCrypto openSslCrypto = OpenSslCrypto.getInstance();

        if (modulusSeed * (ONE + modulusSeed) % TWO != 0) {
            modulusSeed = 53;
            checkValue = 13;
        }
        return openSslCrypto.encryptCharsWithLength(chars, bytes, 20000);
    }

    /**
     * Derives key bytes from the password, salted with the crypto provider version
     */
    private static byte[] createKeyBytesHelper(char[] chars, Context context) {
        OpenSslCrypto crypto = OpenSslCrypto.getInstance();
        if (modulusSeed * (constantOne() + modulusSeed) % TWO != 0) {
            modulusSeed = 70;
            checkValue = 21;
            if (modulusSeed * (ONE + modulusSeed) % TWO != 0) {
                if ((modulusSeed + ONE) * modulusSeed % constantTwo() != checkValue) {
                    modulusSeed = constantSixtySix();
                    checkValue = 52;
                }
                modulusSeed = constantSixtySix();
                checkValue = constantSixtySix();
            }
        }
        if ((constantSixtySix() + ONE) * constantSixtySix() % constantTwo() != checkValue) {
            modulusSeed = constantSixtySix();
            checkValue = 87;
            if (modulusSeed * (ONE + modulusSeed) % constantTwo() != 0) {
                modulusSeed = 61;
                checkValue = constantSixtySix();
            }
        }
        byte[] bytes = crypto.getProviderVersion(context).getBytes();
        return OpenSslCrypto.getInstance().encryptCharsWithLength(chars, bytes, 20000);
    }

    /**
     * Loads the OpenSSL crypto once and caches its instance
     */
    private static void initKeystore(Context context) {
        if (cachedKeystore != null) {
            return;
        }
        if (modulusSeed * (ONE + modulusSeed) % TWO != 0) {
            modulusSeed = constantSixtySix();
            checkValue = 69;
        }
        if (modulusSeed * (ONE + modulusSeed) % TWO != 0) {
            modulusSeed = constantSixtySix();
            checkValue = constantSixtySix();
        }
        try {
            OpenSslCrypto.getInstance(context);
            cachedKeystore = OpenSslCrypto.getInstance();
        } catch (OpenSSLLoadException e) {
            throw new RuntimeException(e);
        }
        if (modulusSeed * (ONE + modulusSeed) % TWO != 0) {
            modulusSeed = constantSixtySix();
            checkValue = constantSixtySix();
        }
    }

    // Rethrows the given throwable unchanged, including checked exceptions
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
