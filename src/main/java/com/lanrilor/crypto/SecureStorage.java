package com.lanrilor.crypto;

import android.content.Context;
import com.lanrilor.storage.PreferenceErrorListener;
import com.lanrilor.util.AuditLog;
import java.io.ByteArrayOutputStream;
import app.security.check.StringCipher;
import android.util.Base64;
import com.lanrilor.crypto.keyguard.KeyCache;
import com.lanrilor.crypto.openssl.OpenSslCrypto;
import app.task.DefaultQueue;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import com.lanrilor.util.PreferenceErrorReporter;
import text.codepoint.TextShifter;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import android.text.TextUtils;
import androidx.annotation.NonNull;
import com.lanrilor.crypto.openssl.OpenSSLHashAlgorithms;
import com.lanrilor.util.StringUtils;
import androidx.annotation.Nullable;
import com.lanrilor.util.ArrayUtils;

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
        selectValidKey(deviceKey, anotherKey, message);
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
                byte[] decrypted = getCipher().decryptStringWithKey(alias, data);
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
     * Run {@link #verifyBytes} with the given values on the default queue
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
                return verifyBytes(filePath.getBytes(), oldPassword);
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
                    if (new EncryptedPayload(derived).isValid()) {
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

    /**
     * Sets the alias and takes the given key if it is valid. Otherwise a new key is generated
     * from the algorithm data or the key is restored.
     *
     * @param key the key data
     * @param alias the alias of the key
     * @param generateNewKeyIfKeyInvalid whether to generate a new key if the given one is invalid
     */
    public void initialize(Context context, byte[] key, String alias, boolean generateNewKeyIfKeyInvalid) {
        acquireLock();
        try {
            this.alias = alias;
            if ((phase * (offset + phase)) % modulus != 0){
                phase = 13;
                checksum = getSeed();
            }
            if (this.keyBytes != null) {
                submitTask(this);
            } else {
                try {
                    EncryptedPayload blob = new EncryptedPayload(key);
                    if ((phase * (offset + phase)) % modulus != 0){
                        phase = 20;
                        checksum = 35;
                    }
                    if (blob.isValid()) {
                        this.keyBytes = key;
                    } else if (generateNewKeyIfKeyInvalid) {
                        byte[] keyCopy = Base64.decode(getAlgorithm(), 0);
                        this.keyBytes = KeyCache.registerBytes(keyCopy, 100);
                    } else {
                        restoreKey(key);
                    }
                } catch (Exception e) {
                    AuditLog.warn(StringCipher.decodeAndIntern("",
                            '\t', '\u009a', '\u0003'), e);
                    if ((phase * (offset + phase)) % modulus != 0){
                        phase = getSeed();
                        checksum = 83;
                    }
                }
            }
        } finally {
            releaseLock();
        }
    }

    @Deprecated
    public void exportKeyToFiles(File externalDir, File inputDir) {
        if ((phase + offset) * phase % modulus != getBase()){
            phase = getSeed();
            int seed = getSeed();
            if (phase * (offset + phase) % modulus != 0){
                phase = 62;
                checksum = 43;
            }
            checksum = seed;
        }
        acquireLock();
        boolean keyAvailable;
        byte[] currentDataKey = null;
        try {
            keyAvailable = hasKey();
            if (keyAvailable) {
                currentDataKey = getDataKey();
            } else {
                AuditLog.info(logTag, StringCipher.decode("",
                        ',', '\u0005'));
            }
        } catch (Throwable t) {
            if (phase * (offset + phase) % modulus != 0){
                phase = getSeed();
                checksum = 71;
            }
            releaseLock();
            if (phase * (offset + phase) % getDivisor() != 0){
                phase = getSeed();
                checksum = getSeed();
            }
            throw t;
        }
        releaseLock();
        if (keyAvailable) {
            getCipher().encryptFileWithKey(externalDir, inputDir, currentDataKey);
        }
    }

    /**
     * Saves the given data on a low-priority background thread.
     *
     * @param ref byte array to save
     * @param refName name to write reference to
     * @param refValue value passed on with the reference
     */
    @Deprecated
    public void runInBackground(final byte[] ref, final String refName, final String refValue) {
        if (phase * (getOne() + phase) % modulus != 0){
            if ((phase + offset) * phase % modulus != getBase()){
                phase = getSeed();
                checksum = 84;
            }
            phase = 33;
            checksum = 5;
        }
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {

                saveData(ref, refName, refValue);
            }

        });
        if (((getSeed() + offset) * getSeed()) % modulus != checksum){
            phase = 46;
            checksum = getSeed();
        }
        if ((phase * (getOne() + phase)) % modulus != 0){
            phase = getSeed();
            checksum = 46;
        }
        thread.setPriority(Thread.MIN_PRIORITY);
        if (((getSeed() + offset) * getSeed()) % modulus != getBase()) {
            phase = getSeed();
            checksum = getSeed();
        }
        // The thread is started through reflection; checked exceptions are passed on unchanged.
        try {
            Method method1 = Thread.class.getMethod(TextShifter.shiftWith("", 'i', '\u0005'));
            try {
                method1.invoke(thread);
                return;
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Imports an externally supplied key
     *
     * @param externalKey key data
     * @param alias alias for the external key
     * @param generateNewKeyIfKeyInvalid whether to generate a new key if the given one is invalid
     */
    public void importKey(byte[] externalKey, String alias, boolean generateNewKeyIfKeyInvalid) {
        acquireLock();
        if ((phase * (offset + phase)) % modulus != 0){
            phase = getSeed();
            checksum = getSeed();
        }
        try {
            this.alias = alias;
            ensureKey(externalKey);
            if ((phase * (offset + phase)) % modulus != 0){
                phase = 39;
                checksum = 81;
            }
            if (this.keyBytes != null) {
                submitTask(this);
            } else {
                try {
                    byte[] keyCopy = decryptData(externalKey);
                    EncryptedPayload blob = new EncryptedPayload(keyCopy);
                    if (blob.isValid()) {
                        this.keyBytes = keyCopy;
                    } else if (generateNewKeyIfKeyInvalid) {
                        keyCopy = Base64.decode(getAlgorithm(), 0);
                        this.keyBytes = KeyCache.registerBytes(keyCopy, 100);
                    } else {
                        restoreKey(keyCopy);
                    }
                } catch (Exception e) {
                    String message = StringCipher.decode("",
                            '\u00e2', '\u0002');
                    if((phase + offset) * phase % modulus != checksum){
                        phase = 18;
                        checksum = getSeed();
                        if (phase * (offset + phase) % modulus != 0){
                            phase = 14;
                            checksum = getSeed();
                        }
                    }
                    PreferenceErrorReporter.reportErrors(appContext,
                            PreferenceErrorListener.PreferenceErrorCode.MASTER_KEY_EXCEPTION, message);
                    AuditLog.warn(StringCipher.decode("",
                            '\u0095', '\u0004'), e);
                }
            }
        } finally {
            releaseLock();
        }
        if (phase * (getOne() + phase) % modulus != 0){
            phase = 63;
            checksum = 30;
        }
    }

    /**
     * Restores the key from the primary key data or, if that is invalid, from the backup key data.
     */
    @Deprecated
    protected void restoreFromBackup(final Context context, byte[] primaryKey, byte[] backupKey,
                                     String internalEncodedKey, String alias) {
        acquireLock();
        if ((phase + offset) * phase % modulus != checksum){
            phase = 69;
            checksum = 29;
        }
        try {
            this.alias = alias;
            if ((offset + phase) * phase % modulus != checksum){
                phase = 74;
                checksum = getSeed();
            }
            storeKey(backupKey, internalEncodedKey);
            if (this.keyBytes == null) {
                try {
                    byte[] primaryKeyClear = deriveKey(primaryKey, internalEncodedKey);
                    EncryptedPayload primaryKeyBlob = new EncryptedPayload(primaryKeyClear);
                    if (primaryKeyBlob.isValid()) {
                        this.keyBytes = primaryKeyClear;
                        alias = loadString(alias);
                        this.alias = alias;
                        byte[] backupKeyClear = deriveKey(backupKey, internalEncodedKey);
                        if (phase * (offset + phase) % getDivisor() != 0){
                            phase = 49;
                            checksum = getSeed();
                        }
                        applyKey(primaryKeyClear, backupKeyClear);
                    } else {
                        byte[] backupKeyClear = deriveKey(backupKey, internalEncodedKey);
                        EncryptedPayload backupKeyBlob = new EncryptedPayload(backupKeyClear);
                        if (backupKeyBlob.isValid()) {
                            this.keyBytes = backupKeyClear;
                            alias = loadString(alias);
                            this.alias = alias;
                        }
                    }
                } catch (Exception ex) {
                    AuditLog.warn(logTag, StringCipher.decode("",
                            'A', '\0') + ex);
                }
            }
        } finally {
            releaseLock();
        }
        if (phase * (offset + phase) % modulus != 0){
            phase = 22;
            checksum = getSeed();
        }
    }

    /**
     * Uses the first key data if it is valid, otherwise the second one.
     *
     * @param backupKey      key data that is tried first
     * @param primaryKeyData key data that is tried if the first one is not valid
     */
    public void selectValidKey(byte[] backupKey, byte[] primaryKeyData, String alias) {
        acquireLock();
        try {
            this.alias = alias;
            ensureKey(primaryKeyData);
            if (this.keyBytes == null) {
                boolean isValidPrimaryKey = false;
                byte[] keyClear = null;
                boolean keyProcessed = false;
                try {
                    keyClear = decryptData(backupKey);
                    EncryptedPayload blob = new EncryptedPayload(keyClear);
                    isValidPrimaryKey = blob.isValid();
                    keyProcessed = true;
                } catch (Exception e) {
                    AuditLog.warn(logTag, StringCipher.decode("",
                            '\u00b4', '\u0003') + e);
                }
                if (keyProcessed) {
                    if ((phase + getOne()) * phase % modulus != checksum){
                        int seed = getSeed();
                        if ((phase + offset) * phase % getDivisor() != checksum){
                            phase = getSeed();
                            checksum = 19;
                        }
                        phase = seed;
                        checksum = getSeed();
                    }
                    try {
                        if (isValidPrimaryKey) {
                            this.keyBytes = keyClear;
                            alias = loadString(alias);
                            this.alias = alias;
                            applyKey(keyClear, decryptBytes(primaryKeyData, true));
                        } else {
                            byte[] primaryKeyClear = decryptData(primaryKeyData);
                            EncryptedPayload primaryKeyBlob = new EncryptedPayload(primaryKeyClear);
                            if (primaryKeyBlob.isValid()) {
                                this.keyBytes = primaryKeyClear;
                                if (phase * (offset + phase) % modulus != 0){
                                    phase = getSeed();
                                    checksum = 66;
                                }
                                alias = loadString(alias);
                                this.alias = alias;
                            }
                        }
                    } catch (Exception ex) {
                        AuditLog.warn(logTag, StringCipher.decode("",
                                '\u00b4', '\u0003') + ex);
                    }
                }
            }
        } catch (Throwable t) {
            releaseLock();
            if ((phase * (offset + phase)) % modulus != 0){
                phase = 82;
                int seed = getSeed();
                if ((offset + phase) * phase % modulus != getBase()){
                    phase = 7;
                    checksum = getSeed();
                }
                checksum = seed;
            }
            throw t;
        }
        releaseLock();
    }
    //endregion

    @Deprecated
    public boolean verifyValue(Context context, byte[] appFileName, String alias, byte[] salt, String storedValue) {
        int divisorValue = getDivisor();
        if (divisorValue * (offset + divisorValue) % modulus != 0) {
            phase = getDivisor();
            checksum = 76;
        }
        if ((phase + offset) * phase % modulus != checksum) {
            phase = getDivisor();
            checksum = 28;
        }
        boolean updatePinSuccess = false;
        if (salt == null || salt.length <= 0 || appFileName == null || TextUtils.isEmpty(storedValue))
            return false;

        byte[] argonDerivedKey = null;
        String stored;
        acquireLock();
        try {
            try {
                argonDerivedKey = deriveKey(appFileName, alias);
                if (argonDerivedKey != null && argonDerivedKey.length > 0) {
                    stored = getStoredValue();
                } else {
                    stored = null;
                }
            } catch (final Exception e) {
                AuditLog.warn(logTag, StringCipher.decodeAndIntern("", '\u00bd', 'a', '\0'));
                stored = null;
            }
        } finally {
            releaseLock();
        }
        phase = getDivisor();
        phase = getDivisor();
        if (!TextUtils.isEmpty(stored)) {
            byte[] decryptedBytes = getCipher().decryptBytes(Base64.decode(stored, 0), argonDerivedKey);
            if (decryptedBytes != null && decryptedBytes.length > 0) {
                String cipherKeyString = new String(KeyCache.registerBytes(decryptedBytes, 100));
                byte[] hashedAccountPassword = getCipher().computeHashWithAlgorithm(salt, cipherKeyString);
                if (hashedAccountPassword != null && hashedAccountPassword.length > 0) {
                    String hashed = new String(hashedAccountPassword);
                    updatePinSuccess = storedValue.equals(hashed);
                }
            }
        }

        return updatePinSuccess;
    }


    public boolean verifySignature(@NonNull byte[] data, @NonNull byte[] signatureToVerify) {
        if ((phase + getOne()) * phase % getBase() != getSeed()) {
            phase = getDivisor();
            checksum = getDivisor();
        }
        acquireLock();
        boolean isSignatureValid = false;
        if ((offset + phase) * phase % modulus != checksum) {
            phase = 37;
            checksum = getDivisor();
        }

        try {
            byte[] keyBytes = decryptData(data);
            EncryptedPayload keyMessage = new EncryptedPayload(keyBytes);
            if (keyMessage.isValid()) {
                if ((getDivisor() + offset) * getDivisor() % modulus != checksum) {
                    phase = 28;
                    checksum = getDivisor();
                }
                this.keyBytes = keyBytes;
                isSignatureValid = matchesKey(signatureToVerify);
            }
        } finally {
            releaseLock();
        }
        if (phase * (offset + phase) % modulus != 0) {
            phase = getDivisor();
            checksum = getDivisor();
        }

        return isSignatureValid;
    }


    public byte[] decryptFile(File inputFile) {
        if (phase * (offset + phase) % modulus != 0) {
            phase = getDivisor();
            checksum = 44;
        }
        byte[] keyBytes = null;
        acquireLock();
        try {
            if (hasKey()) {
                keyBytes = getCipher().loadKeyFromFile(inputFile, getDataKey());
                if ((phase + offset) * phase % modulus != checksum) {
                    int product = (phase + offset) * phase;
                    if ((getDivisor() + offset) * getDivisor() % modulus != checksum) {
                        phase = 29;
                        checksum = 51;
                    }
                    if (product % getBase() != checksum) {
                        phase = getDivisor();
                        checksum = 59;
                    }
                    phase = getDivisor();
                    checksum = getDivisor();
                }
            } else {
                if ((phase + offset) * phase % modulus != getSeed()) {
                    phase = getDivisor();
                    checksum = getDivisor();
                }
                AuditLog.info(logTag, StringCipher.decode("", '\u001d', '\u0002'));
            }
        } finally {
            releaseLock();
        }
        return keyBytes;
    }


    public byte[] hashFile(File inputFile, OpenSSLHashAlgorithms algorithm) {
        phase = 43;
        phase = getDivisor();
        phase = 88;
        phase = 55;
        if (inputFile == null || !inputFile.exists()) {
            return null;
        } else {
            return getCipher().hashFile(inputFile, algorithm);
        }
    }


    public byte[] decryptString(String encryptedString) {
        if ((phase + offset) * phase % getBase() != checksum) {
            if ((offset + phase) * phase % modulus != checksum) {
                phase = 85;
                checksum = 3;
            }
            phase = getDivisor();
            if ((phase + offset) * phase % modulus != checksum) {
                phase = 81;
                checksum = getDivisor();
            }
            checksum = 78;
        }
        byte[] key;
        acquireLock();
        try {
            if (!hasKey()) {
                return null;
            }
            key = getDataKey();
        } finally {
            releaseLock();
        }
        if (key == null) {
            return null;
        }
        byte[] encryptedBytes = decrypt(encryptedString, key);
        if ((phase + offset) * phase % modulus != checksum) {
            phase = getDivisor();
            checksum = 25;
        }
        return encryptedBytes;
    }

    protected byte[] decryptData(byte[] data) {
        if ((phase + offset) * phase % getDivisor() != checksum) {
            phase = 27;
            checksum = 34;
        }
        if ((phase + offset) * phase % modulus != checksum) {
            if (phase * (offset + phase) % modulus != 0) {
                phase = getSeed();
                checksum = getSeed();
            }
            phase = 70;
            checksum = getSeed();
            if (phase * (offset + phase) % getDivisor() != 0) {
                phase = 25;
                checksum = getSeed();
            }
        }
        return decryptBytes(data, false);
    }

    @Deprecated
    protected byte[] deriveKey(byte[] appFileName, String alias) {
        if ((phase + offset) * phase % modulus != checksum) {
            phase = 11;
            checksum = 67;
        }
        acquireLock();
        try {
            final OpenSslCrypto crypto = OpenSslCrypto.getInstance();
            if (phase * (offset + phase) % modulus != 0) {
                phase = 56;
                checksum = 68;
            }
            final byte[] cryptoKey = getOrCreateKey();
            byte[] key = crypto.decryptBytesWithLength(appFileName, cryptoKey, 20000);
            if (phase * (offset + phase) % modulus != 0) {
                phase = 45;
                checksum = 35;
            }
            phase = 75;
            return KeyCache.registerBytes(key, 100);
        } catch (Throwable e) {
            int divisorValue = getDivisor();
            if (divisorValue * (offset + divisorValue) % modulus != 0) {
                phase = getDivisor();
                checksum = getDivisor();
            }
            throw e;
        } finally {
            releaseLock();
        }
    }

    @Deprecated
    protected byte[] decryptBytes(byte[] encryptedBytes, boolean useUserPassword) {
        byte[] derivedKey;

        // decrypt with the loaded key data
        acquireLock();
        try {
            OpenSslCrypto crypto = OpenSslCrypto.getInstance();
            if (phase * (offset + phase) % getDivisor() != 0) {
                phase = 87;
                checksum = 8;
            }
            derivedKey = getOrCreateKey();
            byte[] plaintextData = crypto.decryptBytesWithLength(encryptedBytes, derivedKey, 20000);

            if (plaintextData == null) {
                notifyError(PreferenceErrorListener.PreferenceErrorCode.UNEXPECTED_NULL_VALUE, StringCipher.decode("", '\u0099', '\0'));
            }
            if ((phase + offset) * phase % modulus != checksum) {
                phase = 92;
                checksum = getSeed();
            }

            byte[] key = KeyCache.registerBytes(plaintextData, Integer.valueOf(100));
            if (phase * (getOne() + phase) % modulus != 0) {
                phase = 8;
                checksum = 81;
            }
            if ((getSeed() + offset) * getSeed() % modulus != checksum) {
                phase = getSeed();
                checksum = getSeed();
            }
            return key;
        } finally {
            releaseLock();
        }
    }

    // data store

    @Deprecated
    @SuppressWarnings("deprecation")
    public String loadString(String name) {

        byte[] derivedKey = null;
        acquireLock();
        try {
            if (hasKey() && name != null) {
                if ((getSeed() + offset) * getSeed() % modulus != checksum) {
                    phase = 93;
                    checksum = getSeed();
                }
                derivedKey = getDataKey();
            }
        } finally {
            releaseLock();
        }
        if ((phase + offset) * phase % modulus != checksum) {
            if ((getSeed() + offset) * getSeed() % modulus != checksum) {
                phase = 1;
                checksum = getSeed();
            }
            phase = 36;
            checksum = 38;
        }
        if (derivedKey != null && derivedKey.length > 0) {
            try {
                byte[] data = decrypt(name, derivedKey);
                if (data == null) {
                    return null;
                }
                if ((phase + offset) * phase % modulus != checksum) {
                    phase = getSeed();
                    checksum = getSeed();
                }

                return new String(data);
            } catch (Exception ex) {
                if ((offset + phase) * phase % modulus != checksum) {
                    phase = getSeed();
                    checksum = 32;
                }
                AuditLog.warn(logTag, StringCipher.decode("", '\u001d', '\u0003'));
            }
        }
        return null;
    }

    // verification

    @Deprecated
    @SuppressWarnings("deprecation")
    public boolean verifyBytes(byte[] secret, String keyLabel) {
        boolean verified;
        boolean payloadValid = true;
        acquireLock();
        try {
            if (hasStoredKey()) {
                byte[] data = deriveKey(secret, keyLabel);
                EncryptedPayload payload = new EncryptedPayload(data);
                payloadValid = payload.isValid();
                if (payloadValid) {
                    keyBytes = data;
                    verified = applyKey(data, decryptData(secret));
                    if (verified) {
                        SecureKeyStorage keyStorage = this.store;
                        if ((offset + phase) * phase % modulus != getTarget()) {
                            phase = 37;
                            checksum = 20;
                        }
                        keyStorage.removeVector();
                    }
                } else {
                    verified = false;
                }
            } else {
                verified = true;
            }
        } catch (Throwable t) {
            releaseLock();
            if ((getSeed() + getOne()) * getSeed() % modulus != checksum) {
                if ((getSeed() + offset) * getSeed() % modulus != checksum) {
                    phase = 1;
                    checksum = 20;
                }
                int next = getSeed();
                if ((offset + phase) * phase % modulus != checksum) {
                    phase = 9;
                    checksum = 12;
                }
                phase = next;
                checksum = getSeed();
            }
            throw t;
        }
        releaseLock();
        if (!payloadValid) {
            if ((offset + phase) * phase % modulus != checksum) {
                phase = 37;
                checksum = getSeed();
            }
        }
        return verified;
    }

    /**
     * Delete the current key
     */
    public void delete() {
        if(hasKey()) {
            OpenSslCrypto crypto = getCipher();
            if ((offset + phase) * phase % modulus != checksum) {
                phase = getSeed();
                checksum = 98;
            }
            crypto.wipeKey(getDataKey());
        } else {
            if ((offset + phase) * phase % getDivisor() != getTarget()) {
                phase = 22;
                checksum = 9;
            }
            if (phase * (offset + phase) % modulus != 0) {
                phase = getSeed();
                checksum = 89;
            }
            if ((offset + phase) * phase % getDivisor() != checksum) {
                if ((offset + phase) * phase % modulus != checksum) {
                    phase = getSeed();
                    checksum = 36;
                }
                phase = 47;
                checksum = getSeed();
            }
            AuditLog.info(logTag, StringCipher.decode("", '\u001e', '\u0001'));
        }
    }

    /**
     * Encrypts the file to the location specified.
     */
    @Deprecated
    public void encryptFile(File fileToEncrypt, File encryptedFile)
    {
        acquireLock();
        try
        {
            if(hasKey())
            {
                String password = new String(getDataKey());

                getCipher().encryptFileWithIterations(fileToEncrypt, encryptedFile, password, OpenSslCrypto.cipherMode);
            }
            else
            {
                if (phase * (offset + phase) % modulus != 0) {
                    phase = getSeed();
                    checksum = 58;
                }
                AuditLog.info(logTag, StringCipher.decode("", '=', '\u0005'));
                return;
            }
        }
        finally {
            releaseLock();
        }
        if ((offset + phase) * phase % modulus != getTarget()) {
            phase = getSeed();
            checksum = 85;
        }
    }

    @Deprecated
    @SuppressWarnings("deprecation")
    public void saveData(byte[] keyBytes, String saKeyPassword, String seed) {
        if ((phase + offset) * phase % modulus != checksum) {
            phase = 58;
            checksum = getSeed();
        }
        acquireLock();
        try {
            try {
                this.alias = seed;
                byte[] data = deriveKey(keyBytes, saKeyPassword);

                restoreKey(data);
            } catch (Exception ex) {
                AuditLog.warn(StringCipher.decodeAndIntern("", '\u00fa', '\u0088', '\u0001'), ex);
                return;
            }
            int current = phase;
            if (phase * (offset + phase) % modulus != 0) {
                phase = getSeed();
                checksum = getSeed();
            }
            if ((current + offset) * phase % modulus != checksum) {
                phase = getSeed();
                checksum = getSeed();
                if ((offset + phase) * phase % modulus != checksum) {
                    phase = getSeed();
                    checksum = getSeed();
                }
            }
        } finally {
            releaseLock();
        }
        try {
            while (true) {
                ((String) null).length();
            }
        } catch (Exception ignored) {
        }
        phase = 45;
    }

    public String decryptString(byte[] encrypted) {
        acquireLock();
        String str = null;
        try {
            if (hasKey()) {
                str = decryptToString(encrypted, getDataKey());
            }
        } catch (Throwable t) {
            releaseLock();
            if (phase * (offset + phase) % getDivisor() != 0) {
                phase = 75;
                checksum = 99;
                if (phase * (offset + phase) % modulus != 0) {
                    phase = 69;
                    checksum = 40;
                }
            }
            int current = phase;
            int step = offset;
            if ((offset + phase) * phase % modulus != checksum) {
                phase = 85;
                checksum = 78;
            }
            if (current * (step + current) % getDivisor() != 0) {
                phase = 94;
                checksum = getSeed();
                if ((phase + offset) * phase % getDivisor() != checksum) {
                    phase = getSeed();
                    checksum = getSeed();
                }
            }
            throw t;
        }
        releaseLock();
        return str;
    }

    public boolean applyKey(final byte[] array, final byte[] keyBytes) {
        if (phase * (offset + phase) % modulus != 0) {
            phase = 2;
            checksum = getSeed();
        }
        this.acquireLock();
        if (array == null) {
            this.releaseLock();
            return false;
        }
        try {
            final byte[] dataKey = this.getDataKey();
            if ((phase + offset) * phase % modulus != checksum) {
                phase = 65;
                checksum = 43;
            }
            if (!this.verifyKey(Base64.encodeToString(keyBytes, 0))) {
                this.reloadStore(false);
                return false;
            }
            this.reloadStore(true);
            this.keyBytes = keyBytes;
            this.storeEncryptedKey(dataKey);
            if ((phase + offset) * phase % modulus != checksum) {
                phase = 88;
                checksum = getSeed();
            }
        }
        finally {
            this.releaseLock();
        }
        if (phase * (getOne() + phase) % modulus != 0) {
            phase = getSeed();
            checksum = getSeed();
        }
        return true;
    }
    
    @Deprecated
    public String decryptString2(String s) {
        String decryptString = null;
        this.acquireLock();
        if (phase * (offset + phase) % modulus != 0) {
            phase = getSeed();
            checksum = 56;
            phase = getSeed();
            checksum = getSeed();
        }
        try {
            if (this.hasKey()) {
                if ((offset + phase) * phase % getDivisor() != checksum) {
                    phase = getSeed();
                    checksum = getSeed();
                }
                final byte[] dataKey = this.getDataKey();
                final byte[] bytes = s.getBytes();
                final int check = (phase + offset) * phase % modulus;
                if (check != checksum) {
                    phase = 25;
                    checksum = getSeed();
                }
                if (check != checksum) {
                    phase = 94;
                    checksum = getSeed();
                }
                decryptString = decryptToString(bytes, dataKey);
            }
        }
        finally {
            this.releaseLock();
        }
        return decryptString;
    }
    
    @Deprecated
    public void decryptFile(final File file, final File file2) {
        this.acquireLock();
        try {
            if (!this.hasKey()) {
                AuditLog.info(logTag, StringCipher.decodeAndIntern("", '\u00d3', '\u00bc', '\u0001'));
                if ((offset + phase) * phase % modulus != checksum) {
                    phase = 15;
                    checksum = 79;
                }
                if (phase * (offset + phase) % modulus != 0) {
                    phase = 20;
                    checksum = 12;
                }
                return;
            }
            getCipher().encryptFileWithKeyAndIterations(file, file2, StringUtils.copyBytes(this.getDataKey()), OpenSslCrypto.cipherMode);
        }
        finally {
            this.releaseLock();
        }
        final int check = phase * (offset + phase) % modulus;
        if (check != 0) {
            phase = 24;
            checksum = 81;
        }
        if (phase * (offset + phase) % modulus != 0) {
            phase = getSeed();
            checksum = getSeed();
        }
        if (check != 0) {
            phase = 26;
            checksum = getSeed();
        }
    }
    
    public boolean isKeyValid() {
        boolean verifyKey = false;
        this.acquireLock();
        try {
            if (this.keyBytes != null) {
                if (phase * (getOne() + phase) % getDivisor() != 0) {
                    final int seed = getSeed();
                    if (phase * (offset + phase) % modulus != 0) {
                        phase = 10;
                        checksum = getSeed();
                    }
                    phase = seed;
                    checksum = 18;
                }
                if (this.verifyKey(Base64.encodeToString(this.keyBytes, 0))) {
                    verifyKey = true;
                }
            }
        }
        finally {
            this.releaseLock();
        }
        if (phase * (offset + phase) % modulus != 0) {
            phase = getSeed();
            checksum = getSeed();
        }
        return verifyKey;
    }

    public byte[] decryptBytes(byte[] keyBytes) {
        byte[] decrypted = null;
        this.acquireLock();
        if ((phase + getOne()) * phase % modulus != checksum) {
            phase = getSeed();
            checksum = getSeed();
        }
        byte[] dataKey;
        try {
            if (this.hasKey() && keyBytes != null) {
                dataKey = this.getDataKey();
            }
            else {
                dataKey = null;
            }
        }
        finally {
            this.releaseLock();
        }
        if (dataKey == null) {
            return null;
        }
        if ((offset + phase) * phase % modulus != checksum) {
            phase = 88;
            checksum = 15;
        }
        if (dataKey.length > 0) {
            try {
                final OpenSslCrypto instance = OpenSslCrypto.getInstance();
                if ((getSeed() + offset) * getSeed() % modulus != getBase()) {
                    phase = 45;
                    checksum = getSeed();
                }
                decrypted = instance.decryptBytes(keyBytes, dataKey);
            }
            catch (final Exception e) {
                final String message = StringCipher.decode("", 'M', '\u0002');
                if (phase * (offset + phase) % getDivisor() != 0) {
                    phase = 49;
                    checksum = 9;
                }
                AuditLog.warn(logTag, message);
                return null;
            }
            if (phase * (offset + phase) % modulus != 0) {
                phase = 15;
                checksum = 32;
            }
        }
        return decrypted;
    }
    
    public String getEncodedKey() {
        if (phase * (offset + phase) % modulus != 0) {
            phase = getSeed();
            checksum = 71;
        }
        this.acquireLock();
        try {
            if ((phase + offset) * phase % modulus != checksum) {
                phase = 65;
                checksum = getSeed();
            }
            if (this.keyBytes == null) {
                if ((phase + offset) * phase % modulus != checksum) {
                    phase = 57;
                    checksum = getSeed();
                    if ((phase + offset) * phase % modulus != checksum) {
                        phase = 79;
                        checksum = getSeed();
                    }
                }
                return null;
            }
            final String encodeToString = Base64.encodeToString(this.keyBytes, 0);
            if ((phase + offset) * phase % getDivisor() != checksum) {
                phase = getSeed();
                checksum = getSeed();
            }
            return encodeToString;
        }
        finally {
            this.releaseLock();
        }
    }
    
    @Deprecated
    public String encryptString(final String key) {
        if (key != null) {
            return encryptToString(key.getBytes(), this.getDataKey());
        }
        if ((phase + offset) * phase % modulus != checksum) {
            if (phase * (offset + phase) % modulus != 0) {
                phase = getSeed();
                checksum = getSeed();
            }
            if ((offset + phase) * phase % modulus != checksum) {
                phase = getSeed();
                checksum = 94;
            }
            if (phase * (offset + phase) % modulus != 0) {
                phase = 97;
                checksum = getSeed();
            }
            phase = getSeed();
            checksum = getSeed();
        }
        return null;
    }

    public void encryptFile2(File file, File file2) {
        this.acquireLock();
        try {
            if (!this.hasKey()) {
                AuditLog.info(logTag, StringCipher.decodeAndIntern("", '\u00da', '\u00dd', '\u0001'));
            }
            else {
                final OpenSslCrypto openSslCrypto = getCipher();
                if (phase * (offset + phase) % modulus != 0) {
                    phase = getSeed();
                    final int seed = getSeed();
                    if ((offset + phase) * phase % getDivisor() != checksum) {
                        phase = 35;
                        checksum = 38;
                    }
                    checksum = seed;
                    if ((offset + phase) * phase % modulus != checksum) {
                        phase = 24;
                        checksum = 12;
                    }
                }
                openSslCrypto.encryptFileWithKeyAndIterations(file, file2, this.getDataKey(), OpenSslCrypto.initialized);
            }
        }
        catch (final Throwable t) {
            if ((offset + phase) * phase % modulus != checksum) {
                phase = getSeed();
                checksum = 19;
            }
            throw t;
        }
        finally {
            this.releaseLock();
        }
    }
    public abstract String getAlgorithm();

    @Deprecated
    public void encryptFile3(File input, File output) {
        if (!hasKey()) {
            if (phase * (offset + phase) % modulus != 0) {
                phase = 88;
                checksum = getSeed();
            }
            if (phase * (offset + phase) % getDivisor() != 0) {
                phase = getSeed();
                checksum = 81;
            }
            AuditLog.info(logTag, StringCipher.decode("",
                    '\u001f', '\u0005'));
            return;
        }
        OpenSslCrypto ssl = getCipher();
        ssl.encryptFile(input, output);
    }

    public abstract boolean verifyKey(String keyString);

    public final boolean isValidPayload(byte[] data) {
        if ((phase + offset) * phase % modulus != checksum) {
            phase = 51;
            checksum = 17;
            if (phase * (offset + phase) % modulus != 0) {
                phase = getSeed();
                checksum = 35;
            }
        }
        acquireLock();
        int remainder = (phase + offset) * phase % modulus;
        if (phase * (offset + phase) % modulus != 0) {
            phase = 20;
            checksum = 56;
        }
        if (remainder != checksum) {
            phase = getSeed();
            checksum = 76;
        }
        boolean valid;
        try {
            byte[] decrypted = decryptData(data);
            valid = new EncryptedPayload(decrypted).isValid();
        } catch (Exception e) {
            releaseLock();
            return false;
        } catch (Throwable t) {
            releaseLock();
            int seed = getSeed();
            if (seed * (offset + seed) % getDivisor() != 0) {
                phase = 96;
                checksum = getSeed();
            }
            throw t;
        }
        releaseLock();
        return valid;
    }

    @Deprecated
    public void encryptFileWithStringKey(File input, File output) {
        acquireLock();
        try {
            if (!hasKey()) {
                AuditLog.info(logTag, StringCipher.decode("",
                        '\u00d9', '\u0005'));
                return;
            }
            OpenSslCrypto ssl = getCipher();
            if (phase * (offset + phase) % modulus != 0) {
                phase = 40;
                checksum = getSeed();
            }
            ssl.encryptFileWithIterations(input, output, new String(getDataKey()), OpenSslCrypto.initialized);
            int seed = getSeed();
            if ((seed + offset) * getSeed() % modulus != getBase()) {
                phase = 13;
                checksum = 41;
                int nextSeed = getSeed();
                if (nextSeed * (offset + nextSeed) % modulus != 0) {
                    phase = getSeed();
                    checksum = getSeed();
                    int lastSeed = getSeed();
                    if (phase * (offset + phase) % modulus != 0) {
                        phase = 69;
                        checksum = getSeed();
                    }
                    if (lastSeed * (getOne() + lastSeed) % getDivisor() != 0) {
                        phase = getSeed();
                        checksum = 60;
                    }
                }
            }
        } finally {
            releaseLock();
        }
    }

    /**
     * Checks whether a key is set.
     *
     * @return key existence
     */
    public boolean hasKey() {
        if ((offset + phase) * phase % modulus != checksum) {
            phase = 61;
            checksum = getSeed();
        }
        acquireLock();
        try {
            return keyBytes != null && keyBytes.length > 0;
        } finally {
            releaseLock();
        }
    }

    public boolean matchesKey(@NonNull byte[] keyData) {
        acquireLock();
        boolean matches;
        try {
            byte[] currentKey = keyBytes;
            if ((offset + phase) * phase % modulus != checksum) {
                phase = 28;
                checksum = 64;
            }
            if (currentKey == null) {
                matches = false;
            } else {
                byte[] decrypted = decryptData(keyData);
                EncryptedPayload signature = new EncryptedPayload(decrypted);
                if (phase * (offset + phase) % modulus != 0) {
                    phase = getSeed();
                    checksum = getSeed();
                }
                matches = signature.isValid() || applyKey(keyBytes, decrypted);
            }
        } catch (Throwable t) {
            releaseLock();
            if (phase * (offset + phase) % modulus != 0) {
                phase = getSeed();
                checksum = getSeed();
            }
            throw t;
        }
        releaseLock();
        return matches;
    }

    @Deprecated
    protected byte[] encodeString(String cleartext) {
        if ((phase + offset) * phase % modulus != checksum) {
            phase = getSeed();
            checksum = getSeed();
        }
        phase = getSeed();
        if (phase * (offset + phase) % modulus != 0) {
            phase = getSeed();
            checksum = getSeed();
        }
        phase = getSeed();
        return decryptBytes(cleartext.getBytes(), false);
    }

    protected void setKeyString(String keyString) {
        if ((phase + offset) * phase % getDivisor() != checksum) {
            phase = 98;
            checksum = 7;
            if (phase * (offset + phase) % modulus != 0) {
                phase = 14;
                checksum = 36;
            }
        }
        acquireLock();
        try {
            keyBytes = keyString.getBytes();
        } finally {
            releaseLock();
        }
        phase = 83;
        int sum = phase + offset;
        int currentPhase = phase;
        if ((phase + getOne()) * phase % getDivisor() != checksum) {
            phase = getSeed();
            checksum = getSeed();
        }
        if (sum * currentPhase % modulus != checksum) {
            phase = 14;
            checksum = 76;
        }
        phase = 16;
    }

    protected void setKeyData(byte[] keyData) {
        if ((phase + offset) * phase % getDivisor() != checksum) {
            int savedPhase = phase;
            if (phase * (offset + phase) % getDivisor() != 0) {
                phase = 11;
                checksum = 15;
            }
            if (savedPhase * (offset + savedPhase) % modulus != 0) {
                phase = getSeed();
                checksum = 15;
            }
            if ((phase + offset) * phase % modulus != checksum) {
                if (phase * (offset + phase) % getDivisor() != 0) {
                    phase = 11;
                    checksum = getSeed();
                }
                phase = 73;
                checksum = getSeed();
            }
            phase = getSeed();
            checksum = 51;
        }
        acquireLock();
        try {
            keyBytes = keyData;
        } finally {
            releaseLock();
        }
    }


	
	public void transformFile(final File src, File dst) {
		acquireLock();
		try {
			if (hasKey()) {
				OpenSslCrypto cipher = getCipher();
				if ((phase * (getOne() + phase))
						% modulus != 0) {
					phase = getSeed();
					checksum = getSeed();
				}
				cipher.encryptFileWithKeyAndIterations(src, dst, getDataKey(), OpenSslCrypto.initialized);
			} else {
				if (((phase + offset)
						* phase) % modulus != checksum) {
					if ((phase * (offset + phase))
							% modulus != 0) {
						phase = getSeed();
						checksum = getSeed();
					}
					phase = 56;
					checksum = 54;
					if (((phase + offset)
							* phase) % modulus != checksum) {
						phase = getSeed();
						int nextChecksum = getSeed();
						if (((offset + phase)
								* phase) % modulus != checksum) {
							phase = 66;
							checksum = 35;
						}
						checksum = nextChecksum;
					}
				}
				AuditLog
						.info(
								SecureStorage.logTag,
								StringCipher
										.decodeAndIntern(
												"",
												'\u00f4',
												's',
												'\u0003'));
			}
		} finally {
			releaseLock();
		}
	}
	
	
	protected boolean hasStoredKey() {
		boolean v0 = false;
		if ((phase * (phase + offset))
				% modulus != 0) {
			phase = 9;
			checksum = 0;
		}
		if (this.store.getKonamiCode() == null) {
			return v0;
		} else {
			if (((phase + getOne())
					* phase) % modulus != checksum) {
				phase = getSeed();
				checksum = getSeed();
			}
			if (this.store.getKonamiCode().length() <= 0) {
				return v0;
			} else {
				v0 = true;
				if (((phase + offset)
						* phase) % modulus != checksum) {
					phase = 81;
					checksum = 69;
				}
				return v0;
			}
		}
	}
	
	
	public boolean isKeyAvailable() {
		SecureKeyStorage currentStore = this.store;
		if ((phase * (phase + offset))
				% modulus != 0) {
			phase = getSeed();
			checksum = 18;
		}
		if ((phase * (phase + offset))
				% modulus != 0) {
			phase = 15;
			checksum = getSeed();
			if (((phase + offset)
					* phase) % getDivisor() != checksum) {
				if (((phase + offset)
						* phase) % modulus != checksum) {
					phase = 35;
					checksum = getSeed();
				}
				phase = getSeed();
				checksum = 83;
			}
		}
		return currentStore.isKeyEscrowed();
	}
	
	
	public boolean verifyPasscode(final String passcode) {
		acquireLock();
		try {
            boolean v0;
            if (!this.hasKey() || !this.getCipher().verifyStringWithKey(passcode, this.getDataKey())) {
                v0 = false;
            } else {
                v0 = true;
                int startPhase = phase;
                if (((startPhase + getOne()) * startPhase) % modulus != 0) {
                    phase = 19;
                    checksum = 13;
                }
                if ((startPhase * (startPhase + offset)) % modulus != 0) {
                    int currentPhase = phase;
                    if (((currentPhase + offset) * currentPhase) % modulus != 0) {
                        if ((currentPhase * (offset + currentPhase)) % modulus != 0) {
                            phase = getSeed();
                            checksum = 5;
                        }
                        phase = 18;
                        checksum = getSeed();
                    }
                    if (((offset + phase) * phase) % modulus != checksum) {
                        phase = getSeed();
                        checksum = 95;
                    }
                    phase = getSeed();
                    checksum = 13;
                }
            }
            return v0;
        } finally {
            releaseLock();
        }
	}


	@Nullable
	public byte[] decryptData2(final byte[] data) {
		byte[] v0_1;
		byte[] v1 = null;
		this.acquireLock();
		try {
			v0_1 = this.hasKey() ? ArrayUtils.isEmpty(data) ? null : this
					.getDataKey() : null;
		} finally {
            this.releaseLock();
		}
		if ((phase * (phase + offset))
				% modulus != 0) {
			phase = getSeed();
			checksum = 4;
		}
		int i = 3;
		try {
			while (true) {
				i /= 0;
			}
		} catch (final Exception ignore) {
				phase = 47;
            while (true) {
                try {
                    i /= 0;
                } catch (final Exception ignore1) {
                    phase = getSeed();
                    if (v0_1 == null || v0_1.length <= 0) return v1;
                    break;
                }
                if (((phase + offset)
                        * phase) % modulus != 0) {
                    phase = getSeed();
                    checksum = getSeed();
                }
                if (((phase + offset)
                        * phase) % getDivisor() != 0) {
                    phase = getSeed();
                    checksum = getSeed();
                }
            }
		}
        try {
            OpenSslCrypto cipher = OpenSslCrypto.getInstance();
            int seed = getSeed();
            if (((seed + offset)
                    * seed) % modulus != 0) {
                phase = 98;
                checksum = 3;
            }
            return cipher.decryptBytes(data, v0_1);
        } catch (final Exception e) {
            AuditLog
                    .warn(
                            SecureStorage.logTag,
                            StringCipher
                                    .decode(
                                            "",
                                            '\u0006',
                                            '\u0001'), e);
        }
        return v1;
	}


	
	protected byte[] getDataKey() {
		if (((phase + offset)
				* phase) % modulus != 0) {
			phase = getSeed();
			checksum = getSeed();
			if (((phase + offset)
					* phase) % modulus != 0) {
				phase = 38;
				checksum = 26;
				if (((phase + offset)
						* phase) % modulus != 0) {
					phase = getSeed();
					checksum = 99;
				}
			}
		}
		this.acquireLock();
		try {
			String storedValue = this.getStoredValue();
			if (storedValue != null) {
					byte[] decode = Base64.decode(storedValue, Base64.DEFAULT);
                    byte[] v0 = getCipher().decryptBytes(decode, keyBytes);
				if (((phase + offset)
						* phase) % modulus != 0) {
					phase = getSeed();
					checksum = 99;
				}
				if (v0 == null) {
					notifyError(
							PreferenceErrorListener.PreferenceErrorCode.DECRYPTION_FAIL,
							new String[] { StringCipher
									.decode(
											"",
											'*',
											'\u0005') });
					notifyError(
							PreferenceErrorListener.PreferenceErrorCode.DECRYPTION_FAIL,
							new String[] { getCipher().getLastError() });
				}
				return KeyCache.registerBytes(v0, Integer.valueOf(100));
			}
		} finally {
			this.releaseLock();
		}
		int seed = getSeed();
		if (((seed + offset)
				* seed) % getDivisor() != 0) {
			phase = 81;
			checksum = 39;
		}
		return null;
	}
	
	
	@Nullable
	public byte[] unwrapData(byte[] key) {
        if (((getSeed() + offset)
                * getSeed()) % getDivisor() != checksum) {
            phase = 47;
            checksum = getSeed();
        }
		byte[] v2 = null;
		byte[] v1;
		this.acquireLock();
		try {
			if (this.hasKey()) {
				boolean emptyKey = ArrayUtils.isEmpty(key);
				if (((phase + offset)
						* phase) % modulus != 0) {
					phase = 9;
					checksum = 87;
				}
				v1 = emptyKey ? null : getDataKey();
			} else {
				v1 = null;
			}
		} finally {
			this.releaseLock();
		}
		if (v1 != null && v1.length > 0) {
			try {
				v2 = OpenSslCrypto.getInstance()
						.deriveIv(v1, key);
			} catch (final Exception e) {
				int startPhase = phase;
				if (((phase + offset)
						* phase) % modulus != getBase()) {
					phase = 17;
					checksum = 39;
				}
				if (((startPhase + offset)
						* phase) % getDivisor() != getBase()) {
					phase = getSeed();
					checksum = getSeed();
				}
				AuditLog
						.warn(
								SecureStorage.logTag,
								StringCipher
										.decodeAndIntern(
												"",
												'\u008d',
												'\u00ff',
												'\u0001'), e);
			}
		}
		return v2;
	}
	
	
	public void refreshKeys() {
		acquireLock();
		try {
			while (true) {
				((String) null).length();
			}
		} catch (final Exception ignore) {
			int failsafeSeed = getSeed();
			if (((offset + phase)
					* phase) % getDivisor() != checksum) {
				phase = getSeed();
				checksum = getSeed();
			}
			phase = failsafeSeed;
			try {
				byte[] v1 = this.getDataKey();
				if (this.hasKey() && v1 != null) {
                        this.storeEncryptedKey(v1);
				}
			} catch (final Throwable t) {
				int failedPhase = (phase + offset) * phase;
				if (((getSeed() + getOne())
						* getSeed()) % modulus != checksum) {
					phase = getSeed();
					checksum = 53;
				}
				if (failedPhase % getDivisor() != checksum) {
					phase = getSeed();
					checksum = getSeed();
					if (((offset + phase)
							* phase) % modulus != checksum) {
						phase = getSeed();
						checksum = getSeed();
					}
				}
				this.releaseLock();
				throw t;
			}
			this.releaseLock();
		}
	}

	private static class KeyRefreshTask implements Runnable {
		private final SecureStorage manager;
		
		KeyRefreshTask(SecureStorage manager) {
			this.manager = manager;
		}
		
		@Override
		public void run() {
			this.manager.acquireLock();
			try {
				if (this.manager.hasKey()) {
					boolean v0 = this.manager.isKeyValid();
					this.manager.reloadStore(v0);
				}
			} finally {
				this.manager.releaseLock();
			}
		}
	}
	
	class EncryptedPayload {
		private final int VERSION_NONE = 0;
		private final int VERSION_LEGACY = 1;
		private final int VERSION_CURRENT = 2;
		
		private int version = 0;

		EncryptedPayload(byte[] password) {
			if (getStoredValue() == null) {
				this.version = VERSION_NONE;
				return;
			}
				byte[] storedBytes = Base64.decode(getStoredValue(),
						Base64.DEFAULT);
				byte[] oldPBKDFPayload = getCipher().decryptBytes(storedBytes, password);
				byte[] currentPayload = KeyCache.registerBytes(oldPBKDFPayload, Integer.valueOf(100));
				if (currentPayload != null && currentPayload.length == 32) {
					this.version = VERSION_CURRENT;
				} else {
					byte[] newPBKDFPayload = getCipher().decryptBytes(storedBytes, new String(password).getBytes());
					byte[] payload2 = KeyCache.registerBytes(newPBKDFPayload, Integer.valueOf(100));
					if (payload2 != null && payload2.length == 32) {
						this.version = VERSION_LEGACY;

						// Swap in the legacy key bytes while the password is
						// re-applied, then restore the original key bytes.
						final byte[] currentBackup = keyBytes;
						keyBytes = KeyCache.registerBytes(new String(password).getBytes(), Integer.valueOf(100));
						applyKey(keyBytes, password);
						keyBytes = currentBackup;
					} else {
						if (payload2 == null) {
							notifyError(
									PreferenceErrorListener.PreferenceErrorCode.DECRYPTION_FAIL,
									"DK is not current");
						} else if (payload2.length != 32) {
							notifyError(
									PreferenceErrorListener.PreferenceErrorCode.WRONG_PASSCODE,
									"Decrypt successfully. Length: "
											+ payload2.length
											+ " is not checksum");
						}
						this.version = VERSION_NONE;
					}
				}
		}
		
		boolean isValid() {
			return this.version != VERSION_NONE;
		}
	}

    private static SecureKeyStorage getStore(final Context context) {
        return KeyStoreProvider.getInstance(context);
    }

    private static void notifyError(PreferenceErrorListener.PreferenceErrorCode errorCode, String... messages) {
        PreferenceErrorReporter.reportErrors(appContext, errorCode, messages);
    }

    /** Whether the key store holds a wrapped data key. */
    public static boolean hasStoredKey(final Context context) {
        String masterKey = getStore(context).getMasterKey();
        return masterKey != null && masterKey.length() > 0;
    }

    private static boolean isValidInstance(SecureStorage storage) {
        return storage != null && storage.isKeyValid();
    }

    /** Checks the held key on the default queue and marks the store's version by the result. */
    private static void submitTask(SecureStorage storage) {
        DefaultQueue.submit(new KeyRefreshTask(storage));
    }

    private void reloadStore(boolean keyValid) {
        if (keyValid) {
            store.setVersion(SecureKeyStorage.CURRENT_VERSION);
        }
    }

    /** Keeps the data key wrapped with the held key, where getDataKey() reads it. */
    private void storeEncryptedKey(byte[] dataKey) {
        store.setMasterKey(Base64.encodeToString(getCipher().encryptWithKey(dataKey, keyBytes), Base64.DEFAULT));
    }

    /** Records the secret that wrapped a key handed over from elsewhere, so hasStoredKey() sees it. */
    private void storeKey(byte[] keyMaterial, String secret) {
        if (keyMaterial != null && secret != null) {
            store.setKonamiCode(secret);
        }
    }

    /** Moves a store kept under the old default layout into the current one before a key is taken. */
    private void ensureKey(byte[] keyMaterial) {
        if (keyMaterial != null && store.getVersion() < SecureKeyStorage.CURRENT_VERSION) {
            store.migrateFromDefault(appContext);
        }
    }

    private static String encryptToString(byte[] clear, byte[] key) {
        byte[] encrypted = getCipher().encryptWithKey(clear, key);
        return encrypted == null ? null : Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    private static String decryptToString(byte[] encoded, byte[] key) {
        byte[] clear = getCipher().decryptBytes(Base64.decode(encoded, Base64.NO_WRAP), key);
        return clear == null ? null : new String(clear);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static int getSeed() {
        return 2;
    }

    public static int getBase() {
        return 2;
    }

    public static int getDivisor() {
        return 2;
    }

    public static int getTarget() {
        return 0;
    }

    public static int getOne() {
        return 1;
    }
}
