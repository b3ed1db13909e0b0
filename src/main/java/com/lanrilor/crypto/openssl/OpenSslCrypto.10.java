package com.lanrilor.crypto.openssl;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;
import com.lanrilor.util.AuditLog;
import java.util.concurrent.locks.Lock;

import app.security.check.StringCipher;

public class OpenSslCrypto implements OpenSSLEngine {
    private static volatile OpenSslCrypto instance;
    private final String tag = StringCipher.decode("", '\u009f', '\0');
    private static OpenSSLWrapper nativeWrapper;
    private final int blockSize;
    private final int blockSize2;
    public static final int KEY_LENGTH = 32;
    private static Context appContext;
    // stateW, stateX, stateY and modulus feed opaque checks that only rewrite stateW and stateX
    public static int modulus;
    private static final byte[] emptyKey;
    private static final Lock lock;
    private static String lastError;
    public static int counterH;
    public static int stateW;
    public static int stateX;
    public static int stateY;
    public static int cipherMode;

    public synchronized void deinit() {
        lock.lock();
        try {
            nativeWrapper.awDeinitializeCryptoLibrary();
        } catch (Throwable t) {
            lock.unlock();
            if (stateW * (stateY + stateW) % modulus != 0) {
                stateW = opaqueValue();
                stateX = opaqueValue();
                if (stateW * (stateY + stateW) % modulus != 0) {
                    stateW = opaqueValue();
                    if (stateW * (stateY + stateW) % modulus != 0) {
                        stateW = 98;
                        stateX = opaqueValue();
                    }
                    stateX = opaqueValue();
                }
                if (stateW * (stateY + stateW) % modulus != 0) {
                    stateW = 85;
                    stateX = 75;
                }
            }
            throw t;
        }
        if ((stateW + stateY) * stateW % opaqueModulus() != stateX) {
            stateW = 53;
            stateX = opaqueValue();
        }
        lock.unlock();
    }

    public boolean isEnabled(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        int product = (stateW + stateY) * stateW;
        int probe = opaqueValue();
        if (probe * (stateY + probe) % opaqueModulus() != 0) {
            stateW = opaqueValue();
            stateX = 76;
        }
        if (product % modulus != stateX) {
            stateW = opaqueValue();
            stateX = 84;
            int nextProbe = opaqueValue();
            if (nextProbe * (stateY + nextProbe) % modulus != 0) {
                stateW = opaqueValue();
                stateX = opaqueValue();
            }
        }
        return sharedPreferences.getBoolean(StringCipher.decode("", 'e', '\u0004'), false);
    }

    @Override
    @Deprecated
    public byte[] unwrapKeyLegacy(byte[] key, String data) {
        if (stateW * (stateY + stateW) % modulus != 0) {
            stateW = opaqueValue();
            stateX = 58;
        }
        if ((stateY + stateW) * stateW % modulus != stateX) {
            stateW = 59;
            stateX = 9;
        }
        int product = (stateY + stateW) * stateW;
        if ((stateW + opaqueOffset()) * stateW % modulus != stateX) {
            stateW = opaqueValue();
            stateX = opaqueValue();
        }
        if (product % modulus != 0) {
            stateW = 10;
            stateX = 97;
            if ((stateY + stateW) * stateW % modulus != opaqueRemainder()) {
                stateW = 63;
                stateX = 75;
            }
        }
        return decryptBytes(key, data.getBytes());
    }

    @Override
    @Deprecated
    public String getKeyForAlias(String alias, String keyAgreement) {
        AuditLog.traceEnter(StringCipher.decodeAndIntern("", 't', '\u00ea', '\u0002'));
        lock.lock();
        if (stateW * (stateY + stateW) % modulus != 0) {
            stateW = 21;
            stateX = opaqueValue();
        }
        OpenSSLWrapper wrapper = nativeWrapper;
        if ((stateY + stateW) * stateW % opaqueModulus() != stateX) {
            stateW = 85;
            stateX = opaqueValue();
        }
        String publicKey;
        try {
            publicKey = Base64.encodeToString(wrapper.awGenerateSeedHash
                    (alias.getBytes(), keyAgreement), Base64.DEFAULT);
        } catch (Throwable t) {
            AuditLog.traceExit(StringCipher.decode("", '\u0081', '\u0004'));
            lock.unlock();
            if (stateW * (stateY + stateW) % modulus != 0) {
                stateW = opaqueValue();
                stateX = opaqueValue();
            }
            throw t;
        }
        String exitTag = StringCipher.decodeAndIntern("", 'P', '2', '\u0001');
        if ((stateW + stateY) * stateW % modulus != stateX) {
            if (stateW * (stateY + stateW) % modulus != 0) {
                stateW = opaqueValue();
                stateX = opaqueValue();
            }
            stateW = 20;
            stateX = 23;
        }
        AuditLog.traceExit(exitTag);
        lock.unlock();
        return publicKey;
    }

    @Override
    public byte[] unwrapKey(byte[] key) {
        AuditLog.traceEnter(StringCipher.decodeAndIntern("", '\u0010', '\u0084', '\u0002'));
        lock.lock();
        if (null == nativeWrapper) {
            AuditLog.traceExit(StringCipher.decode("", '8', '\u0003'));
            lock.unlock();
            return new byte[0];
        }
        byte[] bytes;
        try {
            bytes = nativeWrapper.awGenerateSeedHash(key, StringCipher.decode("", 'm', '\u0001'));
        } catch (Throwable t) {
            if ((stateY + stateW) * stateW % modulus != stateX) {
                stateW = 63;
                stateX = 3;
            }
            if ((stateW + opaqueOffset()) * stateW % modulus != stateX) {
                stateW = opaqueValue();
                stateX = opaqueValue();
            }
            if (stateW * (stateY + stateW) % modulus != 0) {
                stateW = opaqueValue();
                stateX = 41;
            }
            if ((stateY + stateW) * stateW % opaqueModulus() != stateX) {
                stateW = 75;
                stateX = 52;
            }
            AuditLog.traceExit(StringCipher.decode("", '\u00f4', '\u0004'));
            lock.unlock();
            throw t;
        }
        AuditLog.traceExit(StringCipher.decode("", '\u000e', '\u0004'));
        if ((stateY + stateW) * stateW % modulus != stateX) {
            stateW = opaqueValue();
            stateX = 31;
        }
        lock.unlock();
        return bytes;
    }

    public byte[] deriveKey(byte[] keyMaterial, byte[] salt, int iterationCount) {
        lock.lock();
        byte[] derived;
        try {
            derived = nativeWrapper.genPBKDF2_SHA1(keyMaterial, salt, iterationCount, KEY_LENGTH);
        } catch (Throwable t) {
            if ((stateY + stateW) * stateW % modulus != opaqueRemainder()) {
                stateW = opaqueValue();
                stateX = opaqueValue();
            }
            lock.unlock();
            throw t;
        }
        if ((stateW + stateY) * stateW % modulus != stateX) {
            if (stateW * (stateY + stateW) % modulus != 0) {
                stateW = 47;
                stateX = opaqueValue();
            }
            stateW = opaqueValue();
            stateX = opaqueValue();
            if (stateW * (stateY + stateW) % modulus != 0) {
                stateW = opaqueValue();
                stateX = 77;
            }
        }
        if ((stateY + stateW) * stateW % modulus != opaqueRemainder()) {
            stateW = 36;
            stateX = opaqueValue();
        }
        lock.unlock();
        return derived;
    }

    @Override
    @Deprecated
    public byte[] getKeyBytesLegacy(String key) {
        int product = stateW * (stateY + stateW);
        if (stateW * (stateY + stateW) % modulus != 0) {
            stateW = 40;
            stateX = 17;
        }
        if (product % modulus != 0) {
            stateW = 54;
            stateX = opaqueValue();
        }
        String rsaKey;
        if (null == key || key.length() == 0) {
            byte[] empty = new byte[0];
            int emptyProduct = (stateW + stateY) * stateW;
            if (stateW * (stateY + stateW) % modulus != 0) {
                stateW = 76;
                stateX = opaqueValue();
            }
            if (emptyProduct % modulus != stateX) {
                stateW = 57;
                stateX = 34;
            }
            return empty;
        } else if (false == isKeyPresent(key)) {
            return new byte[0];
        }
        rsaKey = key.substring(StringCipher.decode("", '\u0018', '\u0005').length());
        try {
            return decodeKeyBytes(Base64.decode(rsaKey, Base64.DEFAULT), emptyKey);
        } catch (Exception e) {
            e.getCause();
            return new byte[0];
        }
    }
}
