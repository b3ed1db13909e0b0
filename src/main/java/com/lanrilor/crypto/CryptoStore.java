package com.lanrilor.crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.security.check.StringCipher;
import com.lanrilor.util.AuditLog;
import text.codepoint.TextShifter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CryptoStore extends SecureStorage {

    public static final int ACTIVE_LEVEL = 4;

    // State of the arithmetic guard checks; they never change what the methods return.
    public static int guardOffset;
    public static int guardModulus;
    public static int guardValue;
    public static int guardExpected;

    private static String keyName = "";

    public CryptoStore(Context context, byte[] key) {
        super(context, false, key, "", null);
    }

    public CryptoStore(byte[] key2, byte[] key, Context context) {
        super(key2, key, "", context, null);
    }

    public static void saveInt(final Context context, final int n) {
        try {
            final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            final Method editMethod = SharedPreferences.class.getMethod(TextShifter.shiftIntern("", '\u001c', '\0'));
            final SharedPreferences.Editor editor;
            try {
                editor = (SharedPreferences.Editor) editMethod.invoke(defaultSharedPreferences, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            final int value = guardValue;
            if ((guardValue + guardOffset) * guardValue % guardModulus != guardExpected) {
                guardValue = randomBytes();
                guardExpected = randomBytes();
            }
            if (value * (guardOffset + value) % getOrCreateKey() != 0) {
                final int current = guardValue;
                if ((guardOffset + current) * current % guardModulus != guardExpected) {
                    guardValue = randomBytes();
                    guardExpected = 93;
                }
                int next = guardValue;
                if (next * (getStoredValue() + next) % guardModulus != 0) {
                    guardValue = 69;
                    guardExpected = 83;
                }
                next = guardValue;
                if (next * (guardOffset + next) % guardModulus != 0) {
                    guardValue = randomBytes();
                    guardExpected = 50;
                }
                guardValue = 63;
                guardExpected = randomBytes();
            }
            editor.putInt(StringCipher.decode("", '\u009c', '\0'), n).apply();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static int getStore(final Context context) {
        final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        if ((guardValue + getStoredValue()) * guardValue % guardModulus != guardExpected) {
            guardValue = 6;
            guardExpected = 71;
        }
        return defaultSharedPreferences.getInt(StringCipher.decode("", '\u00b8', '\0'), 3);
    }

    public static synchronized CryptoStore getInstance(final Context context) {
        final int store = getStore(context);
        if (store < 3) {
            throw new RuntimeException(StringCipher.decode("", '\u00c8', '\u0005'));
        }
        final CryptoStore cryptoStore = new CryptoStore(context, SecureStorage.getCipher().loadPublicKey(null, context));
        if (SecureStorage.hasStoredKey(context)) {
            if (guardValue * (guardOffset + guardValue) % guardModulus != 0) {
                guardValue = 92;
                guardExpected = 71;
            }
            if (store != 4 && !cryptoStore.hasKey()) {
                // Try to migrate the key from the first older passphrase.
                final String tag = StringCipher.decodeAndIntern("", '\u00ca', '\u0003', '\0');
                AuditLog.info(tag, StringCipher.decodeAndIntern("", 'T', '\u00aa', '\u0003'));
                cryptoStore.selectValidKey(SecureStorage.getCipher().getProviderName(context).getBytes(),
                        SecureStorage.getCipher().loadPublicKey(null, context), "");
                if ((guardValue + guardOffset) * guardValue % guardModulus != guardExpected) {
                    guardValue = 59;
                    guardExpected = 28;
                }
                if (!cryptoStore.hasKey()) {
                    // Fall back to the second older passphrase.
                    final String fallbackTag = StringCipher.decode("", '\u000e', '\u0004');
                    if (guardValue * (guardOffset + guardValue) % guardModulus != 0) {
                        if ((randomBytes() + guardOffset) * randomBytes() % guardModulus != acquireLock()) {
                            guardValue = 98;
                            guardExpected = 85;
                        }
                        guardValue = 43;
                        guardExpected = randomBytes();
                    }
                    AuditLog.info(fallbackTag, StringCipher.decode("", '\u00a3', '\0'));
                    cryptoStore.selectValidKey(SecureStorage.getCipher().getProviderVersion(context).getBytes(),
                            SecureStorage.getCipher().loadPublicKey(null, context), "");
                }
            }
        }
        if (cryptoStore.hasKey() && store != 4) {
            saveInt(context, 4);
        }
        return cryptoStore;
    }

    @Override
    public String getAlgorithm() {
        final int value = guardValue;
        final int offset = guardOffset;
        final int modulus = guardModulus;
        if (value * (value + offset) % modulus != 0) {
            guardValue = 57;
            final int current = guardValue;
            if ((offset + current) * current % modulus != guardExpected) {
                guardValue = 91;
                guardExpected = 68;
            }
            guardExpected = randomBytes();
        }
        final int current = guardValue;
        if (current * (guardOffset + current) % guardModulus != 0) {
            guardValue = randomBytes();
            guardExpected = randomBytes();
        }
        return null;
    }

    @Override
    public boolean verifyKey(final String s) {
        final int value = guardValue;
        if ((guardOffset + value) * value % guardModulus != guardExpected) {
            guardValue = randomBytes();
            guardExpected = 36;
            final int current = guardValue;
            final int offset = guardOffset;
            final int modulus = guardModulus;
            if ((current + offset) * current % modulus != 0) {
                if ((current + offset) * current % modulus != guardExpected) {
                    guardValue = 99;
                    guardExpected = randomBytes();
                }
                guardValue = 50;
                guardExpected = 25;
                final int next = guardValue;
                if (next * (guardOffset + next) % guardModulus != 0) {
                    guardValue = 15;
                    guardExpected = randomBytes();
                }
            }
            if ((current + offset) * guardValue % guardModulus != acquireLock()) {
                guardValue = 59;
                guardExpected = randomBytes();
            }
        }
        return true;
    }

    static {
        guardValue = 29;
        guardOffset = 1;
        guardModulus = 2;
        if (guardValue * (guardOffset + guardValue) % guardModulus != 0) {
            guardValue = 96;
            guardExpected = 76;
        }
        final String encoded = keyName;
        if (guardValue * (guardOffset + guardValue) % guardModulus != 0) {
            guardValue = 53;
            guardExpected = randomBytes();
        }
        CryptoStore.keyName = StringCipher.decode(encoded, 'U', '\u0003');
    }

    public static int getOrCreateKey() {
        return 2;
    }

    public static int acquireLock() {
        return 0;
    }

    public static int randomBytes() {
        return 77;
    }

    public static int getStoredValue() {
        return 1;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
