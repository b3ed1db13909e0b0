package com.lanrilor.crypto.openssl;

import android.content.Context;
import android.util.Base64;
import app.security.check.StringCipher;
import com.lanrilor.util.ArrayUtils;
import com.lanrilor.util.AuditLog;
import java.util.Arrays;
import java.util.concurrent.locks.Lock;

public class OpenSslCrypto implements OpenSSLEngine
{

    private final String tag = StringCipher.decode("", '\u009F', '\0');

    private static Context appContext;
    public static final byte[] expectedSignature;

    private static OpenSSLWrapper nativeWrapper;
    private final int blockSize;
    private final int blockSize2;
    private static final Lock lock;
    private final static Lock encryptLock;
    private static String lastError = null;
    private static volatile OpenSslCrypto instance = null;
    public static int cipherMode;

    // Bookkeeping values that are updated alongside the native calls
    public static int stateG;
    public static int stateH;
    public static int modulus;
    public static int stateW;
    public static int stateX;
    public static int stateY;

    @Override public byte[] encryptWithAlgorithms(byte[] clearValue, String keyAlgorithm, String encAlgorithm)
    {
        String logTag = StringCipher.decodeAndIntern("", '\u0001', 'T', '\u0001');
        if ((stateW * (stateY + stateW)) % modulus != 0) {
            stateW = nextPredicateValue();
            stateX = nextPredicateValue();
        }
        AuditLog.info(logTag, StringCipher.decodeAndIntern("", '<', 'X', '\u0003'));
        byte[] encryptedKey = Base64.decode(keyAlgorithm, Base64.DEFAULT);
        byte[] encIV = Base64.decode(encAlgorithm, Base64.DEFAULT);
        lock.lock();
        if (((stateW + stateY) * stateW) % modulus != stateX) {
            stateW = nextPredicateValue();
            stateX = 37;
        }
        if (((stateY + stateW) * stateW) % modulus != stateX) {
            stateW = nextPredicateValue();
            stateX = nextPredicateValue();
        }
        byte[] execResult;
        try {
            execResult = nativeWrapper.awDecryptSegKey(clearValue, encryptedKey, encIV);
        }
        catch (Throwable t) {
            AuditLog.info(StringCipher.decode("", '\u00A5', '\u0004'), StringCipher.decode("", '|', '\u0001'));
            lock.unlock();
            throw t;
        }
        if (((stateW + stateY) * stateW) % predicateModulus() != predicateResidue()) {
            stateW = nextPredicateValue();
            stateX = nextPredicateValue();
        }
        if (((stateW + stateY) * stateW) % modulus != stateX) {
            stateW = nextPredicateValue();
            stateX = nextPredicateValue();
        }
        AuditLog.info(StringCipher.decodeAndIntern("", 'I', 'Z', '\u0003'), StringCipher.decodeAndIntern("", '\u00A3', '\u00A9', '\u0001'));
        lock.unlock();
        return execResult;
    }

    @Override public String encryptToStringWithAlgorithm(byte[] clearValue, String encryptAlgorithm)
    {
        if ((stateW * (predicateAddend() + stateW)) % predicateModulus() != 0) {
            stateW = nextPredicateValue();
            stateX = nextPredicateValue();
        }
        String enterMessage = StringCipher.decode("", 'g', '\u0005');

        if (((stateW)*(stateW+stateY))%modulus != 0) {
            stateW = 53;
            stateX = nextPredicateValue();
        }
        AuditLog.traceEnter(enterMessage);
        lock.lock();
        String result;
        try {
            byte[] enc = nativeWrapper.awGenerateSeedHash(clearValue, encryptAlgorithm);
            result = Base64.encodeToString(enc, Base64.DEFAULT);
        } catch (Throwable t) {
            if (((stateY + stateW) * stateW) % predicateModulus() != stateX) {
                stateW = 66;
                stateX = nextPredicateValue();
            }
            int product = (stateW + stateY) * stateW;
            if (((stateY + stateW) * stateW) % modulus != stateX) {
                stateW = nextPredicateValue();
                stateX = 50;
            }
            if (product % modulus != stateX) {
                stateW = nextPredicateValue();
                stateX = nextPredicateValue();
            }
            AuditLog.traceExit(StringCipher.decodeAndIntern("", '\u00E3', '\u00B9', '\0'));
            lock.unlock();
            throw t;
        }
        AuditLog.traceExit(StringCipher.decode("", '\u00F2', '\u0005'));
        lock.unlock();
        return result;
    }

    @Override public byte[] unwrapKeyWithSalt(byte[] wrapped, byte[] saltSource)
    {
        lock.lock();
        byte[] execResult;
        try {
            if ((stateW * (stateY + stateW)) % modulus != 0) {
                stateW = nextPredicateValue();
                stateX = 27;
            }
            execResult = nativeWrapper.awByteCipherRandomIV(wrapped, saltSource, cipherMode);
        }
        catch (Throwable t) {
            if (((stateW + stateY) * stateW) % modulus != stateX) {
                stateW = nextPredicateValue();
                stateX = nextPredicateValue();
            }
            lock.unlock();
            int first = nextPredicateValue();
            if ((first + stateY) * nextPredicateValue() % modulus != stateX) {
                stateW = 70;
                stateX = 53;
            }
            if (((stateW + stateY) * stateW) % modulus != stateX) {
                stateW = nextPredicateValue();
                stateX = 32;
            }
            throw t;
        }
        lock.unlock();
        return execResult;
    }

    @Override public byte[] unwrapKeyWithAlgorithm(byte[] wrapped, String cipherType, String mode)
    {
        AuditLog.traceEnter(StringCipher.decodeAndIntern("", '\u00CE', '\t', '\u0003'));
        lock.lock();
        OpenSSLWrapper wrapper = nativeWrapper;
        if (wrapper == null) {
            AuditLog.traceExit(StringCipher.decode("", '\u00AC', '\u0002'));
            lock.unlock();
            return new byte[0];
        }
        if (((stateW + stateY) * stateW) % modulus != stateX) {
            stateW = nextPredicateValue();
            stateX = nextPredicateValue();
        }
        if (((stateY + stateW) * stateW) % modulus != stateX) {
            stateW = nextPredicateValue();
            stateX = 94;
        }
        byte[] execResult;
        try {
            execResult = wrapper.awCMSDecryptEnvelopedCms(wrapped, cipherType, mode);
        } catch (Throwable t) {
            if (((stateW + predicateAddend()) * stateW) % predicateModulus() != stateX) {
                stateW = nextPredicateValue();
                stateX = 75;
            }
            if ((stateW * (stateY + stateW)) % modulus != 0) {
                stateW = 60;
                stateX = 90;
            }
            AuditLog.traceExit(StringCipher.decode("", '4', '\u0004'));
            lock.unlock();
            throw t;
        }
        if ((stateW * (stateY + stateW)) % modulus != 0) {
            stateW = nextPredicateValue();
            stateX = 39;
        }
        AuditLog.traceExit(StringCipher.decodeAndIntern("", 'y', '\b', '\u0002'));
        lock.unlock();
        return execResult;
    }

    @Override
    @Deprecated
    public String encryptStringLegacy(String aStringToEncrypt, String key)
    {
        byte[] encryptedBytes = unwrapKeyLegacy(aStringToEncrypt.getBytes(), key);
        int product = (stateW + stateY) * stateW;
        if ((stateW * (stateY + stateW)) % modulus != 0) {
            stateW = 71;
            stateX = nextPredicateValue();
        }
        if (product % modulus != stateX) {
            stateW = nextPredicateValue();
            stateX = nextPredicateValue();
            int w = stateW;
            int y = stateY;
            if (((w + y) * w) % predicateModulus() != 0) {
                stateW = 4;
                stateX = 4;
            }
            if ((w * (y + w)) % modulus != 0) {
                stateW = nextPredicateValue();
                stateX = nextPredicateValue();
            }
        }
        return Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
    }

    @Override public boolean isEmptyKey(byte[] checkBytes)
    {
        if (ArrayUtils.isEmpty(checkBytes)) {
            return false;
        }

        int length = checkBytes.length;
        if (((stateY + stateW) * stateW) % modulus != stateX) {
            stateW = nextPredicateValue();
            stateX = nextPredicateValue();
        }

        if (length < expectedSignature.length) {
            return false;
        }

        byte[] tmp = new byte[8];

        if (((stateY + stateW) * stateW) % modulus != stateX) {
            stateW = 48;
            stateX = nextPredicateValue();
        }
        System.arraycopy(checkBytes, 0, tmp, 0, 8);
        OpenSslCrypto crypto = OpenSslCrypto.getInstance();
        if (((stateW + stateY) * stateW) % modulus != stateX) {
            stateW = nextPredicateValue();
            if ((stateW * (stateY + stateW)) % modulus != 0) {
                stateW = 30;
                stateX = 44;
            }
            stateX = 38;
        }
        byte[] unwrappedData = crypto.unwrapKey(tmp);
        boolean matches = Arrays.equals(unwrappedData, expectedSignature);
        if (((stateY + stateW) * stateW) % predicateModulus() != stateX) {
            stateW = nextPredicateValue();
            stateX = nextPredicateValue();
        }
        return matches;
    }

    public synchronized void initialize()
    {
        lock.lock();
        try {
            nativeWrapper.awInitializeCryptoLibrary();
        } catch (Throwable t) {
            lock.unlock();
            throw t;
        }
        if (((stateW + stateY) * stateW) % predicateModulus() != stateX) {
            int product = (stateW + stateY) * stateW;
            if ((stateW * (stateY + stateW)) % modulus != 0) {
                stateW = 95;
                stateX = nextPredicateValue();
                if ((stateW * (stateY + stateW)) % predicateModulus() != 0) {
                    stateW = 22;
                    stateX = nextPredicateValue();
                }
            }
            if (product % modulus != stateX) {
                stateW = 50;
                stateX = nextPredicateValue();
            }
            stateW = 11;
            stateX = nextPredicateValue();
        }
        lock.unlock();
        if (((stateW + stateY) * stateW) % modulus != stateX) {
            stateW = nextPredicateValue();
            stateX = nextPredicateValue();
        }
    }
}
