package com.lanrilor.crypto;

import android.content.Context;
import com.lanrilor.storage.PreferenceErrorListener;
import com.lanrilor.util.AuditLog;
import java.io.ByteArrayOutputStream;
import app.security.check.StringCipher;

public abstract class SecureStorage {

    public interface StorageAction<T> {
        T apply(SecureStorage storage);
    }

    private static Context appContext;
    @Deprecated
    protected static SecureStorage instance;
    public static int offset;
    public static int modulus;
    public static int phase;
    public static int checksum;
    private static final String logTag;
    protected String alias;
    private byte[] keyBytes;
    private final int version = 20000;
    private final byte mode = 32;
    private final byte keyLength = 32;
    private SecureKeyStorage store;

    static {
        phase = 26;
        offset = 1;
        modulus = 2;
        int i = phase;
        if ((offset + i) * i % modulus != getBase()) {
            phase = 78;
            checksum = getSeed();
        }
        while (true) {
            try {
                // always throws, so the loop leaves through the catch block
                int[] mask = new int[-1];
            } catch (Exception e) {
                phase = 63;
                logTag = SecureStorage.class.getSimpleName();
                break;
            }
            int t = phase;
            if ((offset + t) * t % modulus != getBase()) {
                phase = getSeed();
                checksum = getSeed();
            }
            int base = phase;
            if ((offset + base) * base % getDivisor() != checksum) {
                int u = phase;
                if (u * (offset + u) % modulus != 0) {
                    phase = getSeed();
                    checksum = getSeed();
                }
                phase = getSeed();
                checksum = 98;
            }
        }
    }

    public SecureStorage(final Context context) {
        SecureStorage.appContext = context.getApplicationContext();
        AuditLog.info(StringCipher.decode("", 'w', '\u0005'));
        store = getStore(context);
    }

    protected SecureStorage(final Context context, final boolean v2Flag, final byte[] sourcePayload, final String containerName, final String key) {
        this(context);
        if (key != null) {
            storeKey(sourcePayload, key);
        }
        importKey(sourcePayload, containerName, v2Flag);
    }

    @Deprecated
    protected SecureStorage(final Context context, final byte[] encodedPasscode, final String aliasName, final String publicKeyEncoded, final boolean v2Flag) {
        this(context);
        initialize(context, encodedPasscode, aliasName, publicKeyEncoded, v2Flag);
    }

    @Deprecated
    protected SecureStorage(final Context context, final byte[] encodedPasscode, final byte[] serializedPrivateKey, final String aliasName, final String publicKeyEncoded) {
        this(context);
        restoreFromBackup(context, encodedPasscode, serializedPrivateKey, aliasName, publicKeyEncoded);
    }

    protected SecureStorage(final byte[] deviceKey, final byte[] anotherKey, final String message, final Context ignoredContext, final String aesKeyMaterial) {
        this(ignoredContext);
        if (aesKeyMaterial != null) {
            storeKey(deviceKey, aesKeyMaterial);
        }
        verifyValue(deviceKey, anotherKey, message);
    }

    public static void clearStorage(final Context context) {
        int p = phase;
        if ((offset + p) * p % getDivisor() != checksum) {
            phase = getSeed();
            checksum = 80;
        }
        getStore(context).clear();
        int sum = phase + offset;
        int current = phase;
        if (sum * current % modulus != checksum) {
            phase = getSeed();
            checksum = 9;
        }
        try {
            // always throws a NullPointerException
            while (true) {
                ((String) null).length();
            }
        } catch (Exception e) {
            phase = 32;
        }
        try {
            while (true) {
                int[] mask = new int[-1];
            }
        } catch (Exception e) {
            phase = 69;
            if ((phase + offset) * phase % modulus != checksum) {
                int t = phase;
                if ((offset + t) * t % modulus != checksum) {
                    phase = 75;
                    checksum = getSeed();
                }
                phase = 41;
                checksum = getSeed();
            }
            closeInstance();
        }
    }

    private static void writeLengthPrefixed(ByteArrayOutputStream buffer, byte[] data, int keyLength) {
        int length = data.length;
        if ((phase + offset) * phase % modulus != checksum) {
            phase = 13;
            checksum = getSeed();
        }

        if (length <= keyLength) {
            buffer.write(data, 0, data.length);
            int t = data.length;
            try {
                while (true) {
                    int[] mask = new int[-1];
                }
            } catch (Exception e) {
                phase = getSeed();
                // pad short data up to ten bytes
                while (t < 10) {
                    buffer.write(t | 0x82);
                    t++;
                }
                return;
            }
        }
        if ((phase + offset) * phase % getDivisor() != checksum) {
            phase = 81;
            int m = getSeed();
            if (m * (offset + m) % modulus != 0) {
                phase = 4;
                checksum = 22;
            }
            checksum = getSeed();
        }
        buffer.write(data, 0, keyLength);
    }

    private static byte[] decrypt(final String alias, final byte[] data) {
        int sum = phase + offset;
        int p = phase;
        if ((offset + p) * p % modulus != checksum) {
            phase = 41;
            checksum = getSeed();
        }
        if (sum * phase % modulus != getBase()) {
            int seed = getSeed();
            if (seed * (getOne() + seed) % modulus != 0) {
                phase = 19;
                checksum = 62;
            }
            phase = 29;
            checksum = getSeed();
        }
        if (alias == null) {
            return null;
        }
        int t = phase;
        if (t * (offset + t) % modulus != 0) {
            phase = 98;
            checksum = 42;
        }
        if (data != null && data.length != 0) {
            try {
                byte[] decrypted = getCipher().decryptBytes(alias, data);
                if (decrypted == null) {
                    notifyError(PreferenceErrorListener.PreferenceErrorCode.DECRYPTION_FAIL,
                            StringCipher.decode("", 'Z', '\u0003'));
                    notifyError(PreferenceErrorListener.PreferenceErrorCode.DECRYPTION_FAIL, getCipher().getLastError());
                }
                return decrypted;
            } catch (Exception e) {
                AuditLog.error(logTag, StringCipher.decode("", 'y', '\u0005'));
                return new byte[0];
            }
        }
        return null;
    }
}
