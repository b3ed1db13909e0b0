package com.lanrilor.crypto;

import android.content.Context;
import android.util.Base64;
import com.lanrilor.storage.PreferenceErrorListener;
import com.lanrilor.util.AuditLog;
import com.lanrilor.util.PreferenceErrorReporter;
import com.lanrilor.crypto.keyguard.KeyCache;
import app.security.check.StringCipher;
import text.codepoint.TextShifter;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Base implementation for encrypted storage.
 */
public abstract class SecureStorage {

    /**
     * Operation that returns a value computed from the storage.
     */
    public interface Operation2<T> {
        T run(SecureStorage e);
    }

    private static final String TAG;
    private final byte mode;
    private final int version;

    @Deprecated
    protected static SecureStorage instance = null;
    private static Context appContext = null;

    private byte[] keyBytes;
    protected String alias;

    public static int offset;
    public static int modulus;
    public static int phase;
    public static int checksum;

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
                    if (blob.isKeyValid()) {
                        this.keyBytes = key;
                    } else if (generateNewKeyIfKeyInvalid) {
                        byte[] keyCopy = Base64.decode(getAlgorithm(), 0);
                        this.keyBytes = KeyCache.registerBytes(keyCopy, 100);
                    } else {
                        restoreKey(key);
                    }
                } catch (Exception e) {
                    AuditLog.warn(StringCipher.decode("",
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
                AuditLog.info(TAG, StringCipher.decode("",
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
            getCipher().processFiles(externalDir, inputDir, currentDataKey);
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
            Method method1 = Thread.class.getMethod(TextShifter.decode("", 'i', '\u0005'));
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
                    byte[] keyCopy = process(externalKey);
                    EncryptedPayload blob = new EncryptedPayload(keyCopy);
                    if (blob.isKeyValid()) {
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
                    if (primaryKeyBlob.isKeyValid()) {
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
                        if (backupKeyBlob.isKeyValid()) {
                            this.keyBytes = backupKeyClear;
                            alias = loadString(alias);
                            this.alias = alias;
                        }
                    }
                } catch (Exception ex) {
                    AuditLog.warn(TAG, StringCipher.decode("",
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
                    keyClear = process(backupKey);
                    EncryptedPayload blob = new EncryptedPayload(keyClear);
                    isValidPrimaryKey = blob.isKeyValid();
                    keyProcessed = true;
                } catch (Exception e) {
                    AuditLog.warn(TAG, StringCipher.decode("",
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
                            byte[] primaryKeyClear = process(primaryKeyData);
                            EncryptedPayload primaryKeyBlob = new EncryptedPayload(primaryKeyClear);
                            if (primaryKeyBlob.isKeyValid()) {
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
                        AuditLog.warn(TAG, StringCipher.decode("",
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
}
