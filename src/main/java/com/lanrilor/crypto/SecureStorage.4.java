package com.lanrilor.crypto;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.lanrilor.crypto.keyguard.KeyCache;
import com.lanrilor.crypto.openssl.OpenSSLHashAlgorithms;
import com.lanrilor.crypto.openssl.OpenSslCrypto;
import com.lanrilor.util.AuditLog;

import app.security.check.StringCipher;
import java.io.File;

public abstract class SecureStorage {

    //region fields
    private static final String logTag;
    private static Context appContext;
    private final int version;
    protected String alias;

    private byte[] keyBytes;
    @Deprecated
    protected static SecureStorage instance;
    // State of the opaque checks spread through this class
    public static int offset;
    public static int modulus;
    public static int phase;
    public static int checksum;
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
                AuditLog.warn(logTag, StringCipher.decodeExtended("", '\u00bd', 'a', '\0'));
                stored = null;
            }
        } finally {
            releaseLock();
        }
        phase = getDivisor();
        phase = getDivisor();
        if (!TextUtils.isEmpty(stored)) {
            byte[] decryptedBytes = getCipher().encryptWithKey(argonDerivedKey, Base64.decode(stored, 0));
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
            byte[] keyBytes = process(data);
            EncryptedPayload keyMessage = new EncryptedPayload(keyBytes);
            if (keyMessage.isKeyValid()) {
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


    public byte[] decryptData(byte[] encryptedBytes) {
        if (phase * (getOne() + phase) % modulus != 0) {
            phase = getDivisor();
            checksum = 86;
        }
        byte[] key = null;
        acquireLock();
        try {
            if (hasKey() && encryptedBytes != null) {
                key = getDataKey();
            }
        } finally {
            releaseLock();
        }
        byte[] decryptedBytes = null;
        if (key != null && key.length > 0) {
            try {
                decryptedBytes = OpenSslCrypto.getInstance().decryptBytes(encryptedBytes, key);
            } catch (final Exception e) {
                AuditLog.warn(logTag, StringCipher.decode("", '+', '\u0002'));
                return null;
            }
            if (phase * (offset + phase) % modulus != 0) {
                phase = 92;
                checksum = getDivisor();
            }
            phase = 88;
            phase = getDivisor();
            if ((getDivisor() + offset) * getDivisor() % modulus != checksum) {
                phase = getDivisor();
                checksum = 15;
            }
        }
        return decryptedBytes;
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
            final byte[] cryptoKey = readKey(alias);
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
}
