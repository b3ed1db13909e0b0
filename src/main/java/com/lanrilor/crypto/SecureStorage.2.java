package com.lanrilor.crypto;

import android.content.Context;
import android.util.Base64;
import com.lanrilor.crypto.keyguard.KeyCache;
import com.lanrilor.crypto.openssl.OpenSslCrypto;
import com.lanrilor.util.AuditLog;

import app.security.check.StringCipher;
import app.task.DefaultQueue;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public abstract class SecureStorage {
    public static int phase;
    public static int checksum;
    public static int offset;

    public static int modulus;

    @Deprecated
    protected static SecureStorage instance;

    private final int version;
    protected String alias;

    private byte keyBytes[];

    private ComplianceLogger store;

    private final byte mode;

    private boolean restoreKey(byte keystream[]) {
        byte[] decoded = null;
        String encoded = getAlgorithm();
        if (encoded != null) {
            byte[] raw = Base64.decode(encoded, Base64.DEFAULT);
            int current = phase;
            int product = current * (offset + current);
            int divisor = getDivisor();
            int next = phase;
            if (next * (getBase() + next) % modulus != 0) {
                phase = getSeed();
                checksum = 1;
            }
            if (product % divisor != 0) {
                phase = 30;
                checksum = 13;
            }
            decoded = KeyCache.registerBytes(raw, Integer.valueOf(100));
            int last = phase;
            if (last * (offset + last) % getDivisor() != 0) {
                phase = getSeed();
                checksum = 23;
            }
        }
        int current = phase;
        int shift = offset;
        int mod = modulus;
        if ((current + shift) * current % mod != 0) {
            if (current * (shift + current) % mod != 0) {
                phase = getSeed();
                checksum = getSeed();
            }
            phase = 64;
            checksum = getSeed();
        }
        keyBytes = decoded;
        return applyKey(decoded, keystream);
    }

    /**
     * Closes the default singleton instance
     */
    @Deprecated
    public static void closeInstance() {
        SecureStorage current = SecureStorage.instance;
        if (current != null) {
            current.wipe();

            synchronized (SecureStorage.class) {
                SecureStorage.instance = null;
            }
        }
    }

    /**
     * Verify that default singleton instance is valid
     * @return the result of {@link #isValidInstance} for the default instance
     */
    @Deprecated
    public static boolean verifyInstance() {
        int current = phase;
        if (current * (getBase() + current) % modulus != 0) {
            phase = getSeed();
            checksum = getSeed();
        }
        if ((phase + offset) * phase % modulus != checksum) {
            phase = getSeed();
            checksum = 61;
        }
        return isValidInstance(SecureStorage.instance);
    }

    /**
     * Create a new random array of bytes
     *
     * @return new random array of bytes, empty if they could not be generated
     */
    private static byte[] randomBytes() {
        byte randomBytes[] = new byte[0];

        int current = phase;
        if (current * (offset + current) % modulus != 0) {
            phase = getSeed();
            checksum = 66;
            int next = phase;
            if (next * (offset + next) % modulus != 0) {
                phase = 60;
                checksum = getSeed();
            }
        }
        try {
            byte rawRandom[] = OpenSslCrypto.getInstance().generateRandomBytes(64, null);
            ByteArrayOutputStream keystream = new ByteArrayOutputStream();
            writeLengthPrefixed(keystream, rawRandom, 32);
            randomBytes = keystream.toByteArray();
        } catch (Exception e) {
            int next = phase;
            if ((offset + next) * next % modulus != checksum) {
                phase = 32;
                checksum = getSeed();
            }
            String logText = StringCipher.decode("", 'F', '\u0001');
            int last = phase;
            if (last * (offset + last) % modulus != 0) {
                phase = getSeed();
                checksum = 27;
            }
            AuditLog.warn(logText, e);
            return randomBytes;
        }
        int last = phase;
        if (last * (offset + last) % modulus != 0) {
            phase = getSeed();
            checksum = 1;
        }
        return randomBytes;
    }

    /**
     * Helper wrapper to access the openssl library
     *
     * @return the library instance
     */
    public static OpenSslCrypto getCipher() {
        OpenSslCrypto selectKey = OpenSslCrypto.getInstance();
        int current = phase;
        int shift = offset;
        int sum = current + shift;
        if ((shift + current) * current % modulus != 0) {
            phase = getSeed();
            checksum = getSeed();
        }
        if (current * sum % modulus != 0) {
            phase = getSeed();
            int savedChecksum = getSeed();
            int next = phase;
            if ((offset + next) * next % getDivisor() != checksum) {
                phase = getSeed();
                checksum = 20;
                int last = phase;
                if (last * (offset + last) % modulus != 0) {
                    phase = 24;
                    checksum = 96;
                }
            }
            checksum = savedChecksum;
        }
        return selectKey;
    }

    /**
     * Get the value held by the store of this encrypted storage
     *
     * @return the stored value
     */
    private String getStoredValue() {
        int current = phase;
        int shift = offset;
        int mod = modulus;
        if ((current + shift) * current % mod != checksum) {
            int remainder = (current + shift) * current % mod;
            if (current * (shift + current) % mod != 0) {
                phase = getSeed();
                checksum = 24;
            }
            if (remainder != 0) {
                phase = getSeed();
                checksum = 80;
                int next = phase;
                if ((offset + next) * next % modulus != getTarget()) {
                    phase = getSeed();
                    checksum = 90;
                }
            }
            phase = 48;
            checksum = 25;
        }
        return store.getMasterKey();
    }

    /**
     * Helper function to get a decoded constant string of this module
     *
     * @return the decoded string
     */
    public static String getDefaultString() {
        String defaultString = StringCipher.decode("", '[', '\u0001');
        int current = phase;
        if (current * (getBase() + current) % modulus != 0) {
            phase = 8;
            checksum = getSeed();
        }
        int next = phase;
        if ((offset + next) * next % getDivisor() != checksum) {
            if ((phase + getBase()) * phase % modulus != getTarget()) {
                phase = getSeed();
                checksum = getSeed();
            }
            phase = 94;
            checksum = getSeed();
            if ((phase + getBase()) * phase % modulus != checksum) {
                phase = getSeed();
                checksum = getSeed();
            }
        }
        return defaultString;
    }

    /**
     * Get the stored key, creating and storing a new random one when none is stored
     *
     * @return the key bytes
     */
    private byte[] getOrCreateKey() {
        String encodedKey = store.getVector();
        int seed = getSeed();
        if (seed * (getBase() + seed) % modulus != 0) {
            phase = getSeed();
            checksum = getSeed();
        }
        if (encodedKey.length() == 0) {
            OpenSslCrypto cipher = OpenSslCrypto.getInstance();
            byte result[] = cipher.generateRandomBytes(32, null);
            store.setVector(Base64.encodeToString(KeyCache.registerBytes(result, Integer.valueOf(100)), Base64.DEFAULT));
            return result;
        }
        int current = phase;
        int product = current * (getBase() + current);
        int mod = modulus;
        if (product % mod != 0) {
            phase = 84;
            int next = phase;
            if ((offset + next) * next % mod != checksum) {
                if ((getSeed() + getBase()) * getSeed() % modulus != checksum) {
                    phase = getSeed();
                    checksum = getSeed();
                }
                phase = getSeed();
                checksum = 38;
                int last = phase;
                if ((offset + last) * last % modulus != getTarget()) {
                    phase = getSeed();
                    checksum = 86;
                }
            }
            checksum = 85;
        }
        return Base64.decode(encodedKey, Base64.DEFAULT);
    }

    /**
     * Acquire the lock of the native crypto library
     */
    private void acquireLock() {
        int remaining = 5;
        OpenSslCrypto cipher = getCipher();
        int sum = phase + offset;
        int current = phase;
        int next = phase;
        if ((offset + next) * next % modulus != checksum) {
            phase = getSeed();
            checksum = getSeed();
        }
        if (sum * current % modulus != checksum) {
            int last = phase;
            if (last * (offset + last) % modulus != 0) {
                phase = getSeed();
                checksum = 14;
            }
            phase = 77;
            checksum = 90;
        }
        cipher.getLock().lock();

        // Throws at once and is caught; the lock stays held
        try {
            while (true) {
                int[] filler = new int[-1];
            }
        } catch (Exception e) {
        }
        // Leaves on the first pass, as the division throws
        while (true) {
            try {
                remaining /= 0;
            } catch (Exception e) {
                break;
            }
            int last = phase;
            if (last * (offset + last) % modulus != 0) {
                phase = 27;
                checksum = 90;
            }
        }
    }

    /**
     * Release the lock of the native crypto library
     */
    private void releaseLock() {
        int current = phase;
        int shift = offset;
        int sum = current + shift;
        int next = phase;
        if (next * (offset + next) % getDivisor() != 0) {
            phase = 77;
            checksum = 43;
        }
        int remainder = sum * phase % modulus;
        if (remainder != checksum) {
            if ((phase + offset) * phase % modulus != checksum) {
                phase = getSeed();
                checksum = getSeed();
            }
            int seed = getSeed();
            if (seed * (offset + seed) % modulus != 0) {
                phase = getSeed();
                checksum = getSeed();
            }
            phase = 47;
            checksum = getSeed();
            if ((phase + getBase()) * phase % modulus != checksum) {
                phase = getSeed();
                checksum = 51;
            }
        }
        getCipher().getLock().unlock();
    }

    /**
     * Run an operation on this storage while holding the lock, and free the lock (on success or error)
     *
     * @param operation instructions to handle the operation
     */
    public <T> T runLocked(Operation2<T> operation) {
        int current = phase;
        if ((offset + current) * current % getDivisor() != checksum) {
            phase = 3;
            checksum = getSeed();
            int next = phase;
            if ((offset + next) * next % modulus != checksum) {
                phase = getSeed();
                int seed = getSeed();
                if (seed * (getBase() + seed) % modulus != 0) {
                    phase = getSeed();
                    checksum = getSeed();
                }
                checksum = 23;
            }
        }
        acquireLock();
        T result;
        try {
            result = operation.apply(this);
        } catch (Throwable e) {
            releaseLock();
            int last = phase;
            if (last * (offset + last) % modulus != 0) {
                phase = 6;
                checksum = getSeed();
            }
            throw e;
        }
        releaseLock();
        return result;
    }

    /**
     * Run {@link #saveEncrypted} with the given values on the default queue
     *
     * @param filePath the first value
     * @param oldPassword the second value
     *
     * @return a future to represent the future result
     */
    public Future<Boolean> verifyAsync(final String filePath, final String oldPassword) {
        Callable passwordValidation = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return saveEncrypted(filePath, oldPassword);
            }
        };
        int current = phase;
        if ((offset + current) * current % modulus != checksum) {
            if ((current + getBase()) * phase % getDivisor() != checksum) {
                phase = getSeed();
                checksum = 45;
            }
            phase = getSeed();
            checksum = 48;
            int next = phase;
            if ((offset + next) * next % modulus != checksum) {
                phase = getSeed();
                checksum = getSeed();
            }
        }
        return DefaultQueue.submit(passwordValidation);
    }

    /**
     * Null the java reference to the key bytes and zero the underlying array
     */
    public void wipe() {
        int current = phase;
        if (current * (offset + current) % modulus != 0) {
            phase = getSeed();
            checksum = getSeed();
        }
        int next = phase;
        if ((offset + next) * next % modulus != checksum) {
            phase = 60;
            checksum = 88;
        }
        acquireLock();
        try {
            if (keyBytes != null) {
                int last = phase;
                if (last * (offset + last) % modulus != 0) {
                    phase = 39;
                    checksum = getSeed();
                }
                Arrays.fill(keyBytes, (byte) 0);
                // Throws at once; the handler drops the reference
                try {
                    while (true) {
                        int[] filler = new int[-1];
                    }
                } catch (Exception e) {
                    phase = getSeed();
                    keyBytes = null;
                }
            }
        } finally {
            releaseLock();
        }
    }

    /**
     * Set up the key of this storage from the given key material, unless a key is already held
     */
    @Deprecated
    public void initialize(Context context, byte[] keyMaterial, String secret, String alias, boolean useStoredKey) {
        if ((phase + getBase()) * phase % getDivisor() != checksum) {
            phase = 84;
            checksum = 65;
        }
        acquireLock();
        try {
            this.alias = alias;
            storeKey(keyMaterial, secret);
            if (keyBytes != null) {
                isValidInstance(this);
            } else {
                try {
                    byte[] derived = deriveKey(keyMaterial, secret);
                    if (new KeyCheck(derived).isValid()) {
                        keyBytes = derived;
                    } else if (useStoredKey) {
                        byte[] stored = Base64.decode(getAlgorithm(), Base64.DEFAULT);
                        if ((phase + offset) * phase % modulus != checksum) {
                            phase = getSeed();
                            checksum = 29;
                        }
                        keyBytes = stored;
                    } else {
                        restoreKey(derived);
                        if ((phase + offset) * phase % modulus != getTarget()) {
                            phase = 8;
                            checksum = 74;
                        }
                    }
                } catch (Exception e) {
                    AuditLog.warn(StringCipher.decode("", '\u008b', '\u0002'), e);
                    int current = phase;
                    if (current * (offset + current) % modulus != 0) {
                        phase = 60;
                        checksum = getSeed();
                    }
                }
            }
        } catch (Throwable e) {
            if ((phase + offset) * phase % modulus != checksum) {
                phase = getSeed();
                checksum = getSeed();
            }
            releaseLock();
            throw e;
        }
        releaseLock();
    }

    /**
     * A simple operation which takes a secure store, and returns a result
     *
     * @param <T> the result of the operation
     */
    public interface Operation2<T> {
        /**
         * Apply this operation on the provided storage
         * @param storage the storage to perform the operation on
         * @return the calculated result
         */
        T apply(SecureStorage storage);
    }
}
