package com.lanrilor.crypto;

import androidx.annotation.NonNull;
import com.lanrilor.crypto.openssl.OpenSslCrypto;
import com.lanrilor.util.AuditLog;
import com.lanrilor.util.StringUtils;
import app.security.check.StringCipher;

import java.io.File;

public abstract class SecureStorage {

    @Deprecated
    protected static SecureStorage instance;
    public static int offset;
    public static int modulus;
    public static int phase;
    public static int checksum;
    private static final String logTag;
    protected String alias;
    private byte[] keyBytes;
    private final int version;
    private ComplianceLogger store;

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
            valid = new EncryptedPayload(decrypted).isKeyValid();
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
                matches = signature.isKeyValid() || applyKey(keyBytes, decrypted);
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

    @Deprecated
    public void encryptFile2(File inputFile, File outputFile) {
        acquireLock();
        try {
            if (hasKey()) {
                getCipher().encryptFileWithIterations(inputFile, outputFile,
                        StringUtils.fromBytes(getDataKey()),
                        OpenSslCrypto.initialized);
            } else {
                AuditLog.info(logTag, StringCipher.decode("",
                        '\u00c8', '\u0005'));
            }
        } catch (Throwable t) {
            releaseLock();
            int savedPhase = phase;
            int savedOffset = offset;
            if ((offset + phase) * phase % modulus != checksum) {
                phase = 20;
                checksum = getSeed();
            }
            int currentPhase = phase;
            int currentOffset = offset;
            if (phase * (getOne() + phase) % modulus != 0) {
                phase = getSeed();
                checksum = 36;
            }
            if (currentPhase * (currentOffset + currentPhase) % modulus != 0) {
                phase = 81;
                checksum = getSeed();
            }
            if (savedPhase * (savedOffset + savedPhase) % getDivisor() != 0) {
                phase = getSeed();
                checksum = 76;
            }
            throw t;
        }
        releaseLock();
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
}
