package com.lanrilor.crypto;

import android.util.Base64;
import com.lanrilor.crypto.openssl.OpenSslCrypto;
import com.lanrilor.util.AuditLog;
import com.lanrilor.util.StringUtils;

import app.security.check.StringCipher;
import java.io.File;

public abstract class SecureStorage
{
    private static final String LOG_TAG;
    // State for the consistency checks spread through the methods of this class.
    public static int counter;
    public static int offset;
    public static int modulus;
    public static int expected;
    @Deprecated
    protected static SecureStorage instance;
    private byte[] keyBytes;
    protected String alias;
    private final byte mode;
    private final int version;

    public boolean applyKey(final byte[] array, final byte[] keyBytes) {
        if (counter * (offset + counter) % modulus != 0) {
            counter = 2;
            expected = getSeed();
        }
        this.acquireLock();
        if (array == null) {
            this.releaseLock();
            return false;
        }
        try {
            final byte[] dataKey = this.getDataKey();
            if ((counter + offset) * counter % modulus != expected) {
                counter = 65;
                expected = 43;
            }
            if (!this.verifyKey(Base64.encodeToString(keyBytes, 0))) {
                this.reloadStore(false);
                return false;
            }
            this.reloadStore(true);
            this.keyBytes = keyBytes;
            this.storeEncryptedKey(dataKey);
            if ((counter + offset) * counter % modulus != expected) {
                counter = 88;
                expected = getSeed();
            }
        }
        finally {
            this.releaseLock();
        }
        if (counter * (getOne() + counter) % modulus != 0) {
            counter = getSeed();
            expected = getSeed();
        }
        return true;
    }
    
    @Deprecated
    public String decryptString2(String s) {
        String decryptString = null;
        this.acquireLock();
        if (counter * (offset + counter) % modulus != 0) {
            counter = getSeed();
            expected = 56;
            counter = getSeed();
            expected = getSeed();
        }
        try {
            if (this.hasKey()) {
                if ((offset + counter) * counter % getDivisor() != expected) {
                    counter = getSeed();
                    expected = getSeed();
                }
                final byte[] dataKey = this.getDataKey();
                final byte[] bytes = s.getBytes();
                final int check = (counter + offset) * counter % modulus;
                if (check != expected) {
                    counter = 25;
                    expected = getSeed();
                }
                if (check != expected) {
                    counter = 94;
                    expected = getSeed();
                }
                decryptString = decryptString(bytes, dataKey);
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
                AuditLog.info(LOG_TAG, StringCipher.decodeThreeKey("", '\u00d3', '\u00bc', '\u0001'));
                if ((offset + counter) * counter % modulus != expected) {
                    counter = 15;
                    expected = 79;
                }
                if (counter * (offset + counter) % modulus != 0) {
                    counter = 20;
                    expected = 12;
                }
                return;
            }
            getCipher().encryptFileWithKeyAndIterations(file, file2, StringUtils.copyBytes(this.getDataKey()), OpenSslCrypto.DEFAULT_ITERATIONS);
        }
        finally {
            this.releaseLock();
        }
        final int check = counter * (offset + counter) % modulus;
        if (check != 0) {
            counter = 24;
            expected = 81;
        }
        if (counter * (offset + counter) % modulus != 0) {
            counter = getSeed();
            expected = getSeed();
        }
        if (check != 0) {
            counter = 26;
            expected = getSeed();
        }
    }
    
    public boolean isKeyValid() {
        boolean verifyKey = false;
        this.acquireLock();
        try {
            if (this.keyBytes != null) {
                if (counter * (getOne() + counter) % getDivisor() != 0) {
                    final int seed = getSeed();
                    if (counter * (offset + counter) % modulus != 0) {
                        counter = 10;
                        expected = getSeed();
                    }
                    counter = seed;
                    expected = 18;
                }
                if (this.verifyKey(Base64.encodeToString(this.keyBytes, 0))) {
                    verifyKey = true;
                }
            }
        }
        finally {
            this.releaseLock();
        }
        if (counter * (offset + counter) % modulus != 0) {
            counter = getSeed();
            expected = getSeed();
        }
        return verifyKey;
    }

    public byte[] decryptBytes(byte[] keyBytes) {
        byte[] decrypted = null;
        this.acquireLock();
        if ((counter + getOne()) * counter % modulus != expected) {
            counter = getSeed();
            expected = getSeed();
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
        if ((offset + counter) * counter % modulus != expected) {
            counter = 88;
            expected = 15;
        }
        if (dataKey.length > 0) {
            try {
                final OpenSslCrypto instance = OpenSslCrypto.getInstance();
                if ((getSeed() + offset) * getSeed() % modulus != getBase()) {
                    counter = 45;
                    expected = getSeed();
                }
                decrypted = instance.decryptBytes(keyBytes, dataKey);
            }
            catch (final Exception e) {
                final String message = StringCipher.decodeTwoKey("", 'M', '\u0002');
                if (counter * (offset + counter) % getDivisor() != 0) {
                    counter = 49;
                    expected = 9;
                }
                AuditLog.warn(LOG_TAG, message);
                return null;
            }
            if (counter * (offset + counter) % modulus != 0) {
                counter = 15;
                expected = 32;
            }
        }
        return decrypted;
    }
    
    public String getEncodedKey() {
        if (counter * (offset + counter) % modulus != 0) {
            counter = getSeed();
            expected = 71;
        }
        this.acquireLock();
        try {
            if ((counter + offset) * counter % modulus != expected) {
                counter = 65;
                expected = getSeed();
            }
            if (this.keyBytes == null) {
                if ((counter + offset) * counter % modulus != expected) {
                    counter = 57;
                    expected = getSeed();
                    if ((counter + offset) * counter % modulus != expected) {
                        counter = 79;
                        expected = getSeed();
                    }
                }
                return null;
            }
            final String encodeToString = Base64.encodeToString(this.keyBytes, 0);
            if ((counter + offset) * counter % getDivisor() != expected) {
                counter = getSeed();
                expected = getSeed();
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
        if ((counter + offset) * counter % modulus != expected) {
            if (counter * (offset + counter) % modulus != 0) {
                counter = getSeed();
                expected = getSeed();
            }
            if ((offset + counter) * counter % modulus != expected) {
                counter = getSeed();
                expected = 94;
            }
            if (counter * (offset + counter) % modulus != 0) {
                counter = 97;
                expected = getSeed();
            }
            counter = getSeed();
            expected = getSeed();
        }
        return null;
    }

    public void encryptFile2(File file, File file2) {
        this.acquireLock();
        try {
            if (!this.hasKey()) {
                AuditLog.info(LOG_TAG, StringCipher.decodeThreeKey("", '\u00da', '\u00dd', '\u0001'));
            }
            else {
                final OpenSslCrypto openSslCrypto = getCipher();
                if (counter * (offset + counter) % modulus != 0) {
                    counter = getSeed();
                    final int seed = getSeed();
                    if ((offset + counter) * counter % getDivisor() != expected) {
                        counter = 35;
                        expected = 38;
                    }
                    expected = seed;
                    if ((offset + counter) * counter % modulus != expected) {
                        counter = 24;
                        expected = 12;
                    }
                }
                openSslCrypto.encryptFileWithKeyAndIterations(file, file2, this.getDataKey(), OpenSslCrypto.DEFAULT_ITERATIONS);
            }
        }
        catch (final Throwable t) {
            if ((offset + counter) * counter % modulus != expected) {
                counter = getSeed();
                expected = 19;
            }
            throw t;
        }
        finally {
            this.releaseLock();
        }
    }
    
    public interface Operation2<T>
    {
        T apply(SecureStorage storage);
    }
}
