package com.lanrilor.crypto.openssl;

import android.content.Context;
import android.text.TextUtils;
import androidx.annotation.Nullable;
import com.lanrilor.core.ArgumentChecks;
import com.lanrilor.util.AuditLog;
import com.lanrilor.util.RandomGenerator;

import java.io.File;
import java.util.concurrent.locks.Lock;

import app.security.check.StringCipher;

public class OpenSslCrypto implements OpenSSLEngine
{
    // stateW, stateX, stateY and modulus hold opaque-predicate state that the methods keep updating.
    public static int stateY;
    public static int modulus;
    private final String tag = StringCipher.decode("", '\u009f', '\0');
    private static Context appContext;
    private static OpenSSLWrapper nativeWrapper;
    private static String lastError;
    public static int counterH;
    private static volatile OpenSslCrypto instance;
    public static int stateX;
    public static int cipherMode;
    public static final int KEY_LENGTH = 32;
    private static final Lock lock;
    public static int stateW;
    private final int blockSize;
    private final int blockSize2;
    
    public byte[] loadKeyFromFile(final File file, final byte[] array) {
        if (OpenSslCrypto.stateW * (OpenSslCrypto.stateY + OpenSslCrypto.stateW) % OpenSslCrypto.modulus != 0) {
            OpenSslCrypto.stateW = this.constantSixtyNine();
            OpenSslCrypto.stateX = 43;
        }
        if ((OpenSslCrypto.stateW + OpenSslCrypto.stateY) * OpenSslCrypto.stateW % OpenSslCrypto.modulus != OpenSslCrypto.stateX) {
            OpenSslCrypto.stateW = this.constantSixtyNine();
            OpenSslCrypto.stateX = this.constantSixtyNine();
        }
        AuditLog.traceEnter(StringCipher.decodeAndIntern("", '\u0098', '\u0004', '\u0002'));
        OpenSslCrypto.lock.lock();
        final byte[] awFileReturnKeyAndIV;
        try {
            awFileReturnKeyAndIV = OpenSslCrypto.nativeWrapper.awFileReturnKeyAndIV(OpenSslCrypto.appContext.getFileStreamPath(StringCipher.decodeAndIntern("", '\u0002', '\u00d0', '\u0002')).getAbsolutePath(), file.getAbsolutePath(), array, this.deriveSeedBytes());
        }
        catch (Throwable t) {
            if ((OpenSslCrypto.stateW + OpenSslCrypto.stateY) * OpenSslCrypto.stateW % OpenSslCrypto.modulus != OpenSslCrypto.stateX) {
                if ((OpenSslCrypto.stateW + OpenSslCrypto.stateY) * OpenSslCrypto.stateW % OpenSslCrypto.modulus != OpenSslCrypto.stateX) {
                    OpenSslCrypto.stateW = this.constantSixtyNine();
                    OpenSslCrypto.stateX = 31;
                }
                OpenSslCrypto.stateW = this.constantSixtyNine();
                OpenSslCrypto.stateX = this.constantSixtyNine();
            }
            AuditLog.traceExit(StringCipher.decode("", '\u0013', '\0'));
            OpenSslCrypto.lock.unlock();
            throw t;
        }
        AuditLog.traceExit(StringCipher.decode("", '\u00d0', '\0'));
        final Lock lock = OpenSslCrypto.lock;
        if ((OpenSslCrypto.stateW + OpenSslCrypto.stateY) * OpenSslCrypto.stateW % OpenSslCrypto.modulus != OpenSslCrypto.stateX) {
            OpenSslCrypto.stateW = this.constantSixtyNine();
            OpenSslCrypto.stateX = this.constantSixtyNine();
        }
        lock.unlock();
        return awFileReturnKeyAndIV;
    }
    
    public byte[] decryptFileChunk(final File file, final byte[] array, final byte[] array2, final long lng, final int n) {
        if (OpenSslCrypto.stateW * (OpenSslCrypto.stateY + OpenSslCrypto.stateW) % OpenSslCrypto.modulus != 0) {
            OpenSslCrypto.stateW = 28;
            OpenSslCrypto.stateX = 28;
        }
        if ((OpenSslCrypto.stateW + OpenSslCrypto.stateY) * OpenSslCrypto.stateW % OpenSslCrypto.modulus != OpenSslCrypto.stateX) {
            OpenSslCrypto.stateW = 60;
            OpenSslCrypto.stateX = 40;
        }
        AuditLog.traceEnter(StringCipher.decode("", '\u00dc', '\u0005'));
        OpenSslCrypto.lock.lock();
        final byte[] awFileChunkDecrypt;
        try {
            final StringBuilder builder = new StringBuilder().append(StringCipher.decodeAndIntern("", '\u0007', '_', '\u0002'));
            if (OpenSslCrypto.stateW * (this.constantOne() + OpenSslCrypto.stateW) % OpenSslCrypto.modulus != 0) {
                OpenSslCrypto.stateW = 92;
                OpenSslCrypto.stateX = this.constantSixtyNine();
            }
            final String message = builder.append(file.getAbsolutePath()).toString();
            if (OpenSslCrypto.stateW * (OpenSslCrypto.stateY + OpenSslCrypto.stateW) % OpenSslCrypto.modulus != 0) {
                OpenSslCrypto.stateW = 15;
                OpenSslCrypto.stateX = 75;
            }
            AuditLog.info(message);
            if ((OpenSslCrypto.stateW + OpenSslCrypto.stateY) * OpenSslCrypto.stateW % OpenSslCrypto.modulus != OpenSslCrypto.stateX) {
                OpenSslCrypto.stateW = this.constantSixtyNine();
                OpenSslCrypto.stateX = 29;
            }
            awFileChunkDecrypt = OpenSslCrypto.nativeWrapper.awFileChunkDecrypt(file.getAbsolutePath(), array, array2, lng, n);
        }
        catch (Throwable t) {
            AuditLog.traceExit(StringCipher.decodeAndIntern("", '\u0082', '\u0004', '\u0002'));
            OpenSslCrypto.lock.unlock();
            throw t;
        }
        AuditLog.traceExit(StringCipher.decode("", '\u00e6', '\0'));
        OpenSslCrypto.lock.unlock();
        return awFileChunkDecrypt;
    }
    
    @Override
    public byte[] loadPublicKey(@Nullable final String s, final Context context) {
        ArgumentChecks.requireNonNull(context);
        if (!isEnabled(context)) {
            OpenSslCrypto.lock.lock();
            byte[] array = null;
            try {
                final boolean empty = TextUtils.isEmpty((CharSequence)s);
                if (OpenSslCrypto.stateW * (OpenSslCrypto.stateY + OpenSslCrypto.stateW) % OpenSslCrypto.modulus != 0) {
                    OpenSslCrypto.stateW = this.constantSixtyNine();
                    OpenSslCrypto.stateX = this.constantSixtyNine();
                }
                byte[] digestString;
                if (empty) {
                    digestString = RandomGenerator.generateRandomBytes((byte)32);
                }
                else {
                    digestString = digestString(s);
                }
                if (digestString != null) {
                    if (OpenSslCrypto.stateW * (OpenSslCrypto.stateY + OpenSslCrypto.stateW) % OpenSslCrypto.modulus != 0) {
                        OpenSslCrypto.stateW = 48;
                        OpenSslCrypto.stateX = this.constantSixtyNine();
                    }
                    final int seed = this.constantSixtyNine();
                    if (seed * (OpenSslCrypto.stateY + seed) % OpenSslCrypto.modulus != 0) {
                        OpenSslCrypto.stateW = 10;
                        OpenSslCrypto.stateX = this.constantSixtyNine();
                    }
                    if (digestString.length == 32) {
                        array = OpenSslCrypto.nativeWrapper.generateMasterKeyN(digestString, context);
                        if (array != null) {
                            storeBooleanPreference(context, true);
                        }
                    }
                }
            }
            catch (Throwable t) {
                final Lock lock = OpenSslCrypto.lock;
                if ((OpenSslCrypto.stateW + this.constantOne()) * OpenSslCrypto.stateW % this.constantTwo() != OpenSslCrypto.stateX) {
                    OpenSslCrypto.stateW = 34;
                    OpenSslCrypto.stateX = this.constantSixtyNine();
                }
                lock.unlock();
                throw t;
            }
            OpenSslCrypto.lock.unlock();
            return array;
        }
        if (OpenSslCrypto.stateW * (OpenSslCrypto.stateY + OpenSslCrypto.stateW) % OpenSslCrypto.modulus != 0) {
            OpenSslCrypto.stateW = 55;
            OpenSslCrypto.stateX = 46;
        }
        return this.generateMasterKeyFallback(s, context);
    }
    
    @Deprecated
    @Override
    public byte[] decryptStringLegacy(final String s, final String obj) {
        final boolean empty = TextUtils.isEmpty((CharSequence)obj);
        byte[] bytes = null;
        if ((OpenSslCrypto.stateW + OpenSslCrypto.stateY) * OpenSslCrypto.stateW % OpenSslCrypto.modulus != OpenSslCrypto.stateX) {
            if ((OpenSslCrypto.stateY + OpenSslCrypto.stateW) * OpenSslCrypto.stateW % OpenSslCrypto.modulus != OpenSslCrypto.stateX) {
                OpenSslCrypto.stateW = this.constantSixtyNine();
                OpenSslCrypto.stateX = this.constantSixtyNine();
                if (OpenSslCrypto.stateW * (OpenSslCrypto.stateY + OpenSslCrypto.stateW) % OpenSslCrypto.modulus != 0) {
                    OpenSslCrypto.stateW = 90;
                    OpenSslCrypto.stateX = this.constantSixtyNine();
                }
            }
            OpenSslCrypto.stateW = this.constantSixtyNine();
            OpenSslCrypto.stateX = 63;
        }
        if (!empty) {
            if ((OpenSslCrypto.stateW + OpenSslCrypto.stateY) * OpenSslCrypto.stateW % OpenSslCrypto.modulus != OpenSslCrypto.stateX) {
                OpenSslCrypto.stateW = this.constantSixtyNine();
                OpenSslCrypto.stateX = this.constantSixtyNine();
            }
            bytes = obj.getBytes();
        }
        return this.decryptStringWithKey(s, bytes);
    }
    
    @Override
    public byte[] decryptTextWithSalt(final String s, final String s2, final String s3) {
        final byte[] bytes = s3.getBytes();
        if ((OpenSslCrypto.stateW + OpenSslCrypto.stateY) * OpenSslCrypto.stateW % OpenSslCrypto.modulus != OpenSslCrypto.stateX) {
            OpenSslCrypto.stateW = this.constantSixtyNine();
            OpenSslCrypto.stateX = this.constantSixtyNine();
            if (OpenSslCrypto.stateW * (OpenSslCrypto.stateY + OpenSslCrypto.stateW) % OpenSslCrypto.modulus != 0) {
                OpenSslCrypto.stateW = 6;
                OpenSslCrypto.stateX = this.constantSixtyNine();
            }
        }
        if ((OpenSslCrypto.stateW + OpenSslCrypto.stateY) * OpenSslCrypto.stateW % OpenSslCrypto.modulus != OpenSslCrypto.stateX) {
            OpenSslCrypto.stateW = this.constantSixtyNine();
            OpenSslCrypto.stateX = this.constantSixtyNine();
        }
        try {
            return this.encryptWithAlgorithms(bytes, s, s2);
        }
        catch (Exception ex) {
            throw ex;
        }
    }
    
    @Deprecated
    @Override
    public byte[] decryptBytesLegacy(final String s, final byte[] array, final int n) {
        if (OpenSslCrypto.stateW * (OpenSslCrypto.stateY + OpenSslCrypto.stateW) % OpenSslCrypto.modulus != 0) {
            OpenSslCrypto.stateW = 73;
            OpenSslCrypto.stateX = 20;
        }
        OpenSslCrypto.lock.lock();
        final byte[] derivedKey;
        try {
            final OpenSSLWrapper nativeWrapper = OpenSslCrypto.nativeWrapper;
            if (OpenSslCrypto.stateW * (OpenSslCrypto.stateY + OpenSslCrypto.stateW) % OpenSslCrypto.modulus != 0) {
                OpenSslCrypto.stateW = this.constantSixtyNine();
                OpenSslCrypto.stateX = this.constantSixtyNine();
            }
            final byte[] bytes = s.getBytes();
            if (OpenSslCrypto.stateW * (OpenSslCrypto.stateY + OpenSslCrypto.stateW) % OpenSslCrypto.modulus != 0) {
                if ((OpenSslCrypto.stateY + OpenSslCrypto.stateW) * OpenSslCrypto.stateW % OpenSslCrypto.modulus != OpenSslCrypto.stateX) {
                    OpenSslCrypto.stateW = this.constantSixtyNine();
                    OpenSslCrypto.stateX = 15;
                    final int seed = this.constantSixtyNine();
                    if (seed * (OpenSslCrypto.stateY + seed) % OpenSslCrypto.modulus != 0) {
                        OpenSslCrypto.stateW = this.constantSixtyNine();
                        OpenSslCrypto.stateX = 86;
                    }
                }
                OpenSslCrypto.stateW = this.constantSixtyNine();
                OpenSslCrypto.stateX = this.constantSixtyNine();
            }
            derivedKey = nativeWrapper.genPBKDF2_SHA1(bytes, array, n, 32);
        }
        catch (Throwable t) {
            OpenSslCrypto.lock.unlock();
            throw t;
        }
        OpenSslCrypto.lock.unlock();
        return derivedKey;
    }
    
    @Override
    public byte[] encryptBytesWithAlgorithms(final byte[] array, final String s, final String s2) {
        if (OpenSslCrypto.stateW * (OpenSslCrypto.stateY + OpenSslCrypto.stateW) % OpenSslCrypto.modulus != 0) {
            if ((OpenSslCrypto.stateW + OpenSslCrypto.stateY) * OpenSslCrypto.stateW % OpenSslCrypto.modulus != OpenSslCrypto.stateX) {
                OpenSslCrypto.stateW = this.constantSixtyNine();
                OpenSslCrypto.stateX = this.constantSixtyNine();
            }
            OpenSslCrypto.stateW = 72;
            OpenSslCrypto.stateX = 63;
        }
        AuditLog.traceEnter(StringCipher.decode("", '\u00b6', '\u0002'));
        final Lock lock = OpenSslCrypto.lock;
        lock.lock();
        if (OpenSslCrypto.nativeWrapper == null) {
            final byte[] empty = new byte[0];
            AuditLog.traceExit(StringCipher.decodeAndIntern("", '\u0013', '_', '\u0002'));
            OpenSslCrypto.lock.unlock();
            return empty;
        }
        final byte[] awCreateSignedCmsPKC12;
        try {
            awCreateSignedCmsPKC12 = OpenSslCrypto.nativeWrapper.awCreateSignedCmsPKC12(array, s, s2);
        }
        catch (Throwable t) {
            AuditLog.traceExit(StringCipher.decode("", '\u00e8', '\u0002'));
            final Lock failedLock = OpenSslCrypto.lock;
            if (OpenSslCrypto.stateW * (OpenSslCrypto.stateY + OpenSslCrypto.stateW) % OpenSslCrypto.modulus != 0) {
                OpenSslCrypto.stateW = 1;
                OpenSslCrypto.stateX = 16;
                if (OpenSslCrypto.stateW * (OpenSslCrypto.stateY + OpenSslCrypto.stateW) % OpenSslCrypto.modulus != 0) {
                    OpenSslCrypto.stateW = 56;
                    OpenSslCrypto.stateX = 49;
                }
            }
            failedLock.unlock();
            throw t;
        }
        final int seed = this.constantSixtyNine();
        if (seed * (this.constantOne() + seed) % OpenSslCrypto.modulus != 0) {
            OpenSslCrypto.stateW = this.constantSixtyNine();
            OpenSslCrypto.stateX = this.constantSixtyNine();
        }
        AuditLog.traceExit(StringCipher.decodeAndIntern("", 'Q', 'C', '\u0003'));
        OpenSslCrypto.lock.unlock();
        return awCreateSignedCmsPKC12;
    }
}
