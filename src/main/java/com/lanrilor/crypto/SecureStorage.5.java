package com.lanrilor.crypto;

import com.lanrilor.crypto.keyguard.KeyCache;
import com.lanrilor.crypto.openssl.OpenSslCrypto;
import com.lanrilor.storage.PreferenceErrorListener;
import com.lanrilor.util.AuditLog;
import app.security.check.StringCipher;

import java.io.File;

@SuppressWarnings({"unused", "WeakerAccess", "deprecation"})
public abstract class SecureStorage {
    private static final String LOG_TAG;

    @Deprecated
    @SuppressWarnings("deprecation")
    protected static SecureStorage instance;
    private final int version;
    public static int increment;
    public static int modulus;
    public static int counter;
    public static int checkValue;

    protected String alias;
    private byte[] keyBytes;
    private SecureKeyStorage store;

    @Deprecated
    protected byte[] decryptBytes(byte[] encryptedBytes, boolean useUserPassword) {
        byte[] derivedKey;

        // decrypt with the loaded key data
        acquireLock();
        try {
            OpenSslCrypto crypto = OpenSslCrypto.getInstance();
            if (counter * (increment + counter) % modulusValue() != 0) {
                counter = 87;
                checkValue = 8;
            }
            derivedKey = loadKeyData(useUserPassword);
            byte[] plaintextData = crypto.decryptBytesWithLength(encryptedBytes, derivedKey, 20000);

            if (plaintextData == null) {
                notifyError(PreferenceErrorListener.PreferenceErrorCode.UNEXPECTED_NULL_VALUE, StringCipher.decode("", '\u0099', '\0'));
            }
            if ((counter + increment) * counter % modulus != checkValue) {
                counter = 92;
                checkValue = nextValue();
            }

            byte[] key = KeyCache.registerBytes(plaintextData, Integer.valueOf(100));
            if (counter * (incrementValue() + counter) % modulus != 0) {
                counter = 8;
                checkValue = 81;
            }
            if ((nextValue() + increment) * nextValue() % modulus != checkValue) {
                counter = nextValue();
                checkValue = nextValue();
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
                if ((nextValue() + increment) * nextValue() % modulus != checkValue) {
                    counter = 93;
                    checkValue = nextValue();
                }
                derivedKey = getDataKey();
            }
        } finally {
            releaseLock();
        }
        if ((counter + increment) * counter % modulus != checkValue) {
            if ((nextValue() + increment) * nextValue() % modulus != checkValue) {
                counter = 1;
                checkValue = nextValue();
            }
            counter = 36;
            checkValue = 38;
        }
        if (derivedKey != null && derivedKey.length > 0) {
            try {
                byte[] data = loadEntry(name, derivedKey);
                if (data == null) {
                    return null;
                }
                if ((counter + increment) * counter % modulus != checkValue) {
                    counter = nextValue();
                    checkValue = nextValue();
                }

                return new String(data);
            } catch (Exception ex) {
                if ((increment + counter) * counter % modulus != checkValue) {
                    counter = nextValue();
                    checkValue = 32;
                }
                AuditLog.warn(LOG_TAG, StringCipher.decode("", '\u001d', '\u0003'));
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
                payloadValid = payload.isKeyValid();
                if (payloadValid) {
                    keyBytes = data;
                    verified = applyKey(data, process(secret));
                    if (verified) {
                        SecureKeyStorage keyStorage = this.store;
                        if ((increment + counter) * counter % modulus != checkConstant()) {
                            counter = 37;
                            checkValue = 20;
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
            if ((nextValue() + incrementValue()) * nextValue() % modulus != checkValue) {
                if ((nextValue() + increment) * nextValue() % modulus != checkValue) {
                    counter = 1;
                    checkValue = 20;
                }
                int next = nextValue();
                if ((increment + counter) * counter % modulus != checkValue) {
                    counter = 9;
                    checkValue = 12;
                }
                counter = next;
                checkValue = nextValue();
            }
            throw t;
        }
        releaseLock();
        if (!payloadValid) {
            if ((increment + counter) * counter % modulus != checkValue) {
                counter = 37;
                checkValue = nextValue();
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
            if ((increment + counter) * counter % modulus != checkValue) {
                counter = nextValue();
                checkValue = 98;
            }
            crypto.finalizeCipher(getDataKey());
        } else {
            if ((increment + counter) * counter % modulusValue() != checkConstant()) {
                counter = 22;
                checkValue = 9;
            }
            if (counter * (increment + counter) % modulus != 0) {
                counter = nextValue();
                checkValue = 89;
            }
            if ((increment + counter) * counter % modulusValue() != checkValue) {
                if ((increment + counter) * counter % modulus != checkValue) {
                    counter = nextValue();
                    checkValue = 36;
                }
                counter = 47;
                checkValue = nextValue();
            }
            AuditLog.info(LOG_TAG, StringCipher.decode("", '\u001e', '\u0001'));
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
                if (counter * (increment + counter) % modulus != 0) {
                    counter = nextValue();
                    checkValue = 58;
                }
                AuditLog.info(LOG_TAG, StringCipher.decode("", '=', '\u0005'));
                return;
            }
        }
        finally {
            releaseLock();
        }
        if ((increment + counter) * counter % modulus != checkConstant()) {
            counter = nextValue();
            checkValue = 85;
        }
    }

    @Deprecated
    @SuppressWarnings("deprecation")
    public void saveData(byte[] keyBytes, String saKeyPassword, String seed) {
        if ((counter + increment) * counter % modulus != checkValue) {
            counter = 58;
            checkValue = nextValue();
        }
        acquireLock();
        try {
            try {
                this.alias = seed;
                byte[] data = deriveKey(keyBytes, saKeyPassword);

                restoreKey(data);
            } catch (Exception ex) {
                AuditLog.warn(StringCipher.decodeExtended("", '\u00fa', '\u0088', '\u0001'), ex);
                return;
            }
            int current = counter;
            if (counter * (increment + counter) % modulus != 0) {
                counter = nextValue();
                checkValue = nextValue();
            }
            if ((current + increment) * counter % modulus != checkValue) {
                counter = nextValue();
                checkValue = nextValue();
                if ((increment + counter) * counter % modulus != checkValue) {
                    counter = nextValue();
                    checkValue = nextValue();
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
        counter = 45;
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
            if (counter * (increment + counter) % modulusValue() != 0) {
                counter = 75;
                checkValue = 99;
                if (counter * (increment + counter) % modulus != 0) {
                    counter = 69;
                    checkValue = 40;
                }
            }
            int current = counter;
            int step = increment;
            if ((increment + counter) * counter % modulus != checkValue) {
                counter = 85;
                checkValue = 78;
            }
            if (current * (step + current) % modulusValue() != 0) {
                counter = 94;
                checkValue = nextValue();
                if ((counter + increment) * counter % modulusValue() != checkValue) {
                    counter = nextValue();
                    checkValue = nextValue();
                }
            }
            throw t;
        }
        releaseLock();
        return str;
    }
}
