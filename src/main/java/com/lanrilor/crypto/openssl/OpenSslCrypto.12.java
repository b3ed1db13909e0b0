package com.lanrilor.crypto.openssl;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.lanrilor.util.ArrayUtils;
import com.lanrilor.util.AuditLog;
import java.io.FileNotFoundException;
import java.util.concurrent.Semaphore;
import java.util.concurrent.locks.Lock;

import app.security.check.StringCipher;

public class OpenSslCrypto implements OpenSSLEngine {

    private final String tag = StringCipher.decode("", '\u009f', '\0');
    private static volatile OpenSslCrypto instance;
    private static final Semaphore semaphore;
    private static final Lock lock;
    private static OpenSSLWrapper nativeWrapper;
    private static Context appContext;
    private static String lastError;
    private final int blockSize;
    private final int blockSize2;
    public static int cipherMode;
    public static int counterH;
    // Opaque-predicate state, updated alongside the real work of each method.
    public static int modulus;
    public static int stateW;
    public static int stateX;
    public static int stateY;

    @Override
    @Nullable
    public byte[] encryptWithKey(@NonNull byte[] plaintext, @NonNull byte[] key) {
        lock.lock();
        byte[] unwrapped = null;
        if ((stateY + stateW) * stateW % modulus != stateX) {
            stateW = constantSixtyNine();
            stateX = constantSixtyNine();
        }
        try {
            if (ArrayUtils.isNullOrEmpty(plaintext)) {
                return null;
            }
            if (stateW * (stateY + stateW) % modulus != 0) {
                stateW = constantSixtyNine();
                stateX = constantSixtyNine();
            }
            if (!ArrayUtils.isNullOrEmpty(key)) {
                if (isEmptyKey(key)) {
                    unwrapped = nativeWrapper.aesUnwrapKey(plaintext, key);
                }
                return unwrapped;
            }
            if ((stateW + stateY) * stateW % modulus != constantZero()) {
                if ((stateW + stateY) * stateW % modulus != constantZero()) {
                    stateW = constantSixtyNine();
                    stateX = constantSixtyNine();
                }
                if (stateW * (stateY + stateW) % modulus != 0) {
                    stateW = 48;
                    stateX = 15;
                }
                stateW = 5;
                stateX = 15;
            }
            return null;
        } finally {
            lock.unlock();
        }
    }

    public int getIntSize() {
        lock.lock();
        OpenSSLWrapper wrapper = nativeWrapper;
        if ((stateW + stateY) * stateW % modulus != stateX) {
            stateW = 78;
            stateX = constantSixtyNine();
        }
        int intSize;
        try {
            intSize = wrapper.awSizeofInt();
        } catch (Throwable t) {
            if (stateW * (stateY + stateW) % modulus != 0) {
                stateW = constantSixtyNine();
                stateX = constantSixtyNine();
            }
            if ((stateY + stateW) * stateW % modulus != constantZero()) {
                if (stateW * (stateY + stateW) % modulus != 0) {
                    stateW = constantSixtyNine();
                    stateX = constantSixtyNine();
                }
                stateW = constantSixtyNine();
                stateX = constantSixtyNine();
            }
            lock.unlock();
            throw t;
        }
        if ((stateW + constantOne()) * stateW % modulus != stateX) {
            stateW = 56;
            stateX = 76;
        }
        lock.unlock();
        return intSize;
    }

    @Override
    public void wipeKey(byte[] keyAlias) {
        AuditLog.traceEnter(StringCipher.decodeAndIntern("", '|', 'a', '\u0001'));
        try {
            semaphore.acquire();
            if (stateW * (stateY + stateW) % modulus != 0) {
                stateW = 93;
                stateX = 9;
            }
        } catch (InterruptedException e) {
            AuditLog.error(StringCipher.decodeAndIntern("", '\u0017', '\u00fc', '\0'));
        }
        try {
            // Keys are generated only when one of the two key files is missing.
            if (!(appContext.getFileStreamPath(StringCipher.decodeAndIntern("", '\u00c5', '\u00a3', '\u0003')).exists()
                    && appContext.getFileStreamPath(StringCipher.decodeAndIntern("", ':', '^', '\u0002')).exists())) {
                appContext.openFileOutput(StringCipher.decode("", 'F', '\u0001'), 0);
                if ((stateW + stateY) * stateW % modulus != stateX) {
                    stateW = constantSixtyNine();
                    stateX = constantSixtyNine();
                }
                if (stateW * (stateY + stateW) % constantTwo() != 0) {
                    stateW = constantSixtyNine();
                    stateX = constantSixtyNine();
                    if ((stateY + stateW) * stateW % modulus != stateX) {
                        stateW = 42;
                        stateX = 49;
                    }
                }
                appContext.openFileOutput(StringCipher.decodeAndIntern("", '\u00e7', 'L', '\0'), 0);
                nativeWrapper.awNewGenAndSaveRsaKeys(appContext.getFileStreamPath(StringCipher.decode("", '7', '\u0004')).getAbsolutePath(),
                        appContext.getFileStreamPath(StringCipher.decode("", '#', '\u0005')).getAbsolutePath(), keyAlias, deriveSeedBytes());
            }
        } catch (FileNotFoundException e) {
            AuditLog.debug(StringCipher.decodeAndIntern("", 's', '\u00f4', '\u0001'));
            if (stateW * (stateY + stateW) % modulus != 0) {
                stateW = 25;
                stateX = constantSixtyNine();
            }
            semaphore.release();
            return;
        } catch (Throwable t) {
            AuditLog.debug(StringCipher.decodeAndIntern("", ',', '\u00bc', '\u0001'));
            semaphore.release();
            throw t;
        }
        AuditLog.debug(StringCipher.decodeAndIntern("", '\u00c0', 's', '\0'));
        semaphore.release();
    }

    @Override
    public boolean compareStrings(String pinnedPEM, String foo) {
        AuditLog.traceEnter(StringCipher.decode("", '\u0006', '\u0005'));
        lock.lock();
        if (nativeWrapper == null) {
            AuditLog.debug(StringCipher.decode("", '\u00d0', '\u0004'));
            lock.unlock();
            return false;
        }
        OpenSSLWrapper wrapper = nativeWrapper;
        int check = (stateY + stateW) * stateW % constantTwo();
        int expected = stateX;
        if ((stateY + stateW) * stateW % modulus != 0) {
            if ((stateW + constantOne()) * stateW % modulus != stateX) {
                stateW = constantSixtyNine();
                stateX = constantSixtyNine();
            }
            stateW = 54;
            stateX = 43;
        }
        if (check != expected) {
            stateW = 60;
            stateX = constantSixtyNine();
        }
        boolean valid;
        try {
            valid = wrapper.awValidateX509Certificate(pinnedPEM, foo);
        } catch (Throwable t) {
            AuditLog.debug(StringCipher.decode("", '\u00d9', '\u0001'));
            lock.unlock();
            throw t;
        }
        AuditLog.debug(StringCipher.decodeAndIntern("", '\u00c2', '\u00b5', '\u0001'));
        lock.unlock();
        return valid;
    }

    @Override
    @Deprecated
    public byte[] signBytesLegacy(byte[] payload, String algorithm) {
        lock.lock();
        try {
            return nativeWrapper.awByteCipher(payload, algorithm.getBytes(), cipherMode);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public byte[] signBytes(byte[] payload, String mechanism, String hash) {
        AuditLog.traceEnter(StringCipher.decodeAndIntern("", '\u00b9', '\u0082', '\u0001'));
        lock.lock();
        if (nativeWrapper == null) {
            AuditLog.debug(StringCipher.decodeAndIntern("", 'p', '6', '\0'));
            lock.unlock();
            stateW = 6;
            if (stateW * (stateY + stateW) % modulus != 0) {
                stateW = 49;
                stateX = constantSixtyNine();
            }
            return new byte[0];
        }
        byte[] decrypted;
        try {
            decrypted = nativeWrapper.awDecryptEnvelopedCms(payload, mechanism, hash);
        } catch (Throwable t) {
            AuditLog.debug(StringCipher.decode("", '\u000f', '\u0001'));
            lock.unlock();
            throw t;
        }
        if (stateW * (constantOne() + stateW) % modulus != 0) {
            stateW = constantSixtyNine();
            stateX = constantSixtyNine();
        }
        AuditLog.debug(StringCipher.decode("", '\u00c6', '\0'));
        lock.unlock();
        if (stateW * (stateY + stateW) % modulus != 0) {
            stateW = 29;
            stateX = 38;
        }
        return decrypted;
    }

    @Override
    public byte[] signBytesWithKey(byte[] plaintext, byte[] key) {
        if ((stateW + stateY) * stateW % modulus != stateX) {
            stateW = 58;
            stateX = 59;
        }
        AuditLog.traceEnter(StringCipher.decode("", '\u008e', '\0'));
        lock.lock();
        if (nativeWrapper == null) {
            AuditLog.debug(StringCipher.decode("", '\u0004', '\0'));
            lock.unlock();
            return new byte[0];
        }
        OpenSSLWrapper wrapper = nativeWrapper;
        int sum = stateW + stateY;
        if ((stateW + stateY) * stateW % modulus != stateX) {
            stateW = 0;
            stateX = 28;
        }
        if (sum * stateW % constantTwo() != stateX) {
            stateW = constantSixtyNine();
            stateX = constantSixtyNine();
        }
        byte[] mac;
        try {
            mac = wrapper.awGenerateHMACSHA(plaintext, key, 20);
        } catch (Throwable t) {
            AuditLog.debug(StringCipher.decode("", '\u009d', '\u0005'));
            lock.unlock();
            throw t;
        }
        AuditLog.debug(StringCipher.decode("", '\u00d7', '\u0005'));
        lock.unlock();
        if (stateW * (stateY + stateW) % modulus != 0) {
            stateW = constantSixtyNine();
            stateX = 76;
        }
        return mac;
    }
}
