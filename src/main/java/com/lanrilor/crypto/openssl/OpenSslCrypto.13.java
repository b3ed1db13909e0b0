package com.lanrilor.crypto.openssl;

import android.content.Context;
import android.util.Base64;

import androidx.annotation.NonNull;
import com.lanrilor.storage.PreferenceErrorListener;
import com.lanrilor.util.ArrayUtils;
import com.lanrilor.util.AuditLog;
import com.lanrilor.util.PreferenceErrorReporter;
import java.util.Arrays;
import java.util.concurrent.Semaphore;
import java.util.concurrent.locks.Lock;

import app.security.check.StringCipher;

/**
 * Wraps calls into the native OpenSSL wrapper.
 */
public class OpenSslCrypto implements OpenSSLEngine
{
    private static Context  appContext;
    public static int guardOffset;
    public static int guardModulus;
    private static OpenSSLWrapper nativeWrapper;
    private static String lastError;
    public static int cipherMode;
    public static int cipherOptions;
    private static volatile OpenSslCrypto instance;
    private static final Lock lock;
    public static int guardValue;
    public static int guardResult;
    private final String tag = StringCipher.decode("", '\u009f', '\0');
    public static final int KEY_LENGTH = 32;
    private static final byte[] emptyKey;
    private final int blockSize;
    private final int blockSize2;
    private static final Semaphore semaphore;

    public String rotatePkcs12Text (String pkcs12InBase64Format, String password) {
        lock.lock();
        try
        {
            setFipsMode(0);
            byte[] pkcs12InByteArray = Base64.decode(pkcs12InBase64Format,Base64.DEFAULT);
            byte[] newPkcs12InByteArray = nativeWrapper.awRotatePKCS12(pkcs12InByteArray, password);
            // only switched back once the rotation succeeded
            setFipsMode(1);
            return Base64.encodeToString(newPkcs12InByteArray,Base64.DEFAULT);
        }
        finally
        {
            lock.unlock();
        }
    }

    /**
     * Hashes [data] with the native seed hash and returns the result.
     * @param data the data to hash
     * @return Hash of [data], or an empty array if the native wrapper is missing.
     */
    @Override
    public byte[] computeHash(byte[] data) {
        AuditLog.traceEnter(StringCipher.decodeAndIntern("", '\u0016', '.', '\u0001'));
        lock.lock();
        if (nativeWrapper == null) {
            AuditLog.traceExit(StringCipher.decode("", '\u00f5', '\u0003'));
            lock.unlock();
            return new byte[0];
        }
        byte[] hash;
        try {
            hash = nativeWrapper.awGenerateSeedHash(data, StringCipher.decode("", '\u00e1', '\u0002'));
        } catch (Throwable throwable) {
            AuditLog.traceExit(StringCipher.decode("", '\u00f0', '\u0003'));
            lock.unlock();
            throw throwable;
        }
        AuditLog.traceExit(StringCipher.decode("", '\u008f', '\u0004'));
        lock.unlock();
        return hash;
    }

    /**
     * Runs [data] through {@link #deriveKey(byte[], byte[])} with the bytes of [algorithm] as key.
     * @param data the data
     * @param algorithm  string whose bytes are used as key
     * @return the result of {@link #deriveKey(byte[], byte[])}
     */
    @Override
    @Deprecated
    public byte[] computeHashWithAlgorithm (byte[] data, String algorithm)
    {
        return deriveKey(data, algorithm.getBytes());
    }

    @Override
    public byte[] computeHmac(byte[] data, byte[] key) {
        AuditLog.traceEnter(StringCipher.decode("", '\u00a3', '\u0001'));
        OpenSslCrypto.lock.lock();
        byte[] hmac = null;
        Exception failure = null;
        try {
            try {
                hmac = OpenSslCrypto.nativeWrapper.awGenerateHMACSHA(data, key, 32);
            } catch (Exception exception) {
                failure = exception;
                AuditLog.warn(StringCipher.decodeAndIntern("", 'X', '\u00f2', '\0'), exception);
            }
        } catch (Throwable throwable) {
            AuditLog.traceExit(StringCipher.decodeAndIntern("", '\u00d8', 's', '\0'));
            OpenSslCrypto.lock.unlock();
            throw throwable;
        }
        if (failure != null) {
            AuditLog.traceExit(StringCipher.decode("", 'W', '\u0001'));
            OpenSslCrypto.lock.unlock();
            return new byte[0];
        }
        AuditLog.traceExit(StringCipher.decode("", '\u008f', '\u0002'));
        OpenSslCrypto.lock.unlock();
        return hmac;
    }

    public byte[] rotatePkcs12 (byte[] passphrase, String algorithm)
    {
        byte[] seed = null;
        lock.lock();
        try
        {
            seed = nativeWrapper.awRotatePKCS12(passphrase, algorithm);
        }
        finally
        {
            lock.unlock();
        }
        return seed;
    }

    @Override
    public byte[] deriveKey(byte[] data, byte[] key) {
        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            AuditLog.warn(StringCipher.decode("", '?', '\u0003'));
        }
        try {
            if (Arrays.equals(key, emptyKey)) {
                PreferenceErrorReporter.reportErrors(appContext, PreferenceErrorListener.PreferenceErrorCode.DECRYPTION_FAIL, String.format(StringCipher.decodeAndIntern("",
                        '\u00cb', '\u000e', '\u0003'), emptyKey == null, key == null));
                byte[] encData = nativeWrapper.awByteCipher(data, key, cipherMode);
                return encData;
            }
            byte[] encData = nativeWrapper.awByteCipherRandomIV(data, key, cipherMode);
            if (encData != null && encData.length != 0) return encData;
            return nativeWrapper.awByteCipherMasterkey(data, key, deriveSeedBytes(), cipherMode);
        } finally {
            semaphore.release();
        }
    }

    @Override
    public byte[] deriveSubkey(byte[] data, byte[] key) {
        lock.lock();
        try {
            return nativeWrapper.awByteCipherRandomIV(data, key, cipherMode);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public byte[] deriveIv(@NonNull byte[] data, @NonNull byte[] key) {
        lock.lock();
        try {
            if (ArrayUtils.isArrayNullOrEmpty(data) || ArrayUtils.isArrayNullOrEmpty(key)) {
                return null;
            }

            return nativeWrapper.aesWrapKey(data, key);
        } finally {
            lock.unlock();
        }
    }
}
