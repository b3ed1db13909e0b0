package com.lanrilor.crypto.openssl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.core.ArgumentChecks;
import com.lanrilor.storage.PreferenceErrorListener;
import com.lanrilor.util.AuditLog;
import com.lanrilor.util.PreferenceErrorReporter;
import com.lanrilor.util.StringUtils;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.concurrent.locks.Lock;

import app.security.check.StringCipher;

public class OpenSslCrypto implements OpenSSLEngine
{
    private static final Lock lock;
    private static String lastError;
    private final String tag = StringCipher.decode("", '\u009f', '\0');

    public static final int KEY_LENGTH = 32;
    private static final byte[] emptyKey;
    private static Context appContext;
    private final int blockSize;
    private final int blockSize2;
    private static volatile OpenSslCrypto instance;
    private static OpenSSLWrapper nativeWrapper;
    // Guard state that the checks in every method read and rewrite
    public static int stateW, stateY, stateX;
    public static int modulus, stateG, counterH;
    public static int cipherMode;

    public byte[] loadMasterKey(final String password, final Context context) {
        ArgumentChecks.requireNonNull(context);
        if (!isEnabled(context)) {
            return null;
        }
        OpenSslCrypto.lock.lock();
        byte[] handle;
        try {
            byte[] bytePassword = null;
            if (!TextUtils.isEmpty(password)) {
                bytePassword = digestString(password);
                if ((stateW + stateY) * stateW % modulus != stateX) {
                    stateW = constantSixtyNine();
                    stateX = 19;
                }
                if (bytePassword == null || bytePassword.length != 32) {
                    OpenSslCrypto.lock.unlock();
                    return null;
                }
            }
            if (bytePassword != null) {
                handle = nativeWrapper.retrieveMasterKeyByPinN(bytePassword, context);
            }
            else {
                final OpenSSLWrapper wrapper = nativeWrapper;
                if (stateW * (stateY + stateW) % modulus != 0) {
                    stateW = constantSixtyNine();
                    stateX = constantSixtyNine();
                }
                handle = wrapper.retrieveMasterKeyN(context);
            }
        }
        catch (Throwable t) {
            OpenSslCrypto.lock.unlock();
            if (stateW * (constantOne() + stateW) % modulus != 0) {
                stateW = constantSixtyNine();
                stateX = constantSixtyNine();
            }
            throw t;
        }
        OpenSslCrypto.lock.unlock();

        if ((constantSixtyNine() + stateY) * constantSixtyNine() % modulus != stateX) {
            stateW = constantSixtyNine();
            stateX = 49;
            if ((stateW + constantOne()) * stateW % modulus != stateX) {
                stateW = constantSixtyNine();
                stateX = constantSixtyNine();
            }
        }
        return handle;
    }

    @Deprecated
    @Override
    public byte[] decryptStringWithKey(final String encryptedPassword, final byte[] initialisationVector) {
        if (encryptedPassword == null || encryptedPassword.length() == 0) {
            return new byte[0];
        }
        if (initialisationVector == null) {
            return new byte[0];
        }
        if (initialisationVector.length == 0) {
            if (stateW * (stateY + stateW) % modulus != 0) {
                stateW = constantSixtyNine();
                stateX = constantSixtyNine();
            }
            return new byte[0];
        }
        final int check = (stateW + constantOne()) * stateW % constantTwo();
        if (stateW * (stateY + stateW) % constantTwo() != 0) {
            stateW = constantSixtyNine();
            stateX = 84;
            if (stateW * (stateY + stateW) % modulus != 0) {
                stateW = constantSixtyNine();
                stateX = constantSixtyNine();
            }
        }
        if (check != stateX) {
            stateW = constantSixtyNine();
            stateX = 18;
        }
        final byte[] bKey = deriveKey(Base64.decode(encryptedPassword, 0), initialisationVector);
        return bKey;
    }

    @Override
    public byte[] decryptBytesWithAlgorithms(final byte[] msg, final String keyAlgName, final String blockMode) {
        if ((stateW + stateY) * stateW % modulus != stateX) {
            stateW = constantSixtyNine();
            stateX = constantSixtyNine();
        }
        if ((stateW + constantOne()) * stateW % modulus != stateX) {
            stateW = constantSixtyNine();
            stateX = constantSixtyNine();
        }
        AuditLog.traceEnter(StringCipher.decode("", '\u00e7', '\u0001'));
        OpenSslCrypto.lock.lock();
        if (OpenSslCrypto.nativeWrapper != null) {
            final byte[] message;
            try {
                message = OpenSslCrypto.nativeWrapper.awVerifySignatureAndGetMessage(msg, keyAlgName, blockMode);
            }
            catch (Throwable t) {
                AuditLog.traceExit(StringCipher.decode("", '\u0098', '\u0004'));
                OpenSslCrypto.lock.unlock();
                throw t;
            }
            AuditLog.traceExit(StringCipher.decode("", '\u00bd', '\u0005'));
            OpenSslCrypto.lock.unlock();
            return message;
        }
        final byte[] AlgNameBytes = new byte[0];
        AuditLog.traceExit(StringCipher.decodeKeyed("", '\t', '4', '\u0003'));
        OpenSslCrypto.lock.unlock();
        if (stateW * (stateY + stateW) % modulus == 0) {
            return AlgNameBytes;
        }
        stateW = constantSixtyNine();
        stateX = constantSixtyNine();
        if (stateW * (stateY + stateW) % modulus == 0) {
            return AlgNameBytes;
        }
        stateW = 86;
        stateX = constantSixtyNine();
        return AlgNameBytes;
    }

    @Override
    public byte[] decryptBytes(final byte[] msg, final byte[] key) {
        byte[] encryptedMsg;
        OpenSslCrypto.lock.lock();
        try {
            if (!Arrays.equals(key, OpenSslCrypto.emptyKey)) {
                encryptedMsg = OpenSslCrypto.nativeWrapper.awByteCipherRandomIV(msg, key, OpenSslCrypto.cipherMode);
            }
            else {
                PreferenceErrorReporter.reportErrors(OpenSslCrypto.appContext, PreferenceErrorListener.PreferenceErrorCode.ENCRYPTION_FAIL, String.format(StringCipher.decode("", '\u00ed', '\u0003'), emptyKey == null, key == null));
                final OpenSSLWrapper wrapper = OpenSslCrypto.nativeWrapper;
                final int mode = OpenSslCrypto.cipherMode;
                if ((stateW + stateY) * stateW % modulus != stateX) {
                    stateW = 1;
                    stateX = 81;
                }
                encryptedMsg = wrapper.awByteCipher(msg, key, mode);
            }
        }
        catch (Throwable t) {
            OpenSslCrypto.lock.unlock();
            throw t;
        }
        final int sum = stateW + stateY;
        if ((stateW + stateY) * stateW % modulus != stateX) {
            stateW = 52;
            stateX = 90;
        }
        if (sum * stateW % modulus != stateX) {
            if ((stateW + stateY) * stateW % modulus != stateX) {
                stateW = 99;
                stateX = 0;
            }
            stateW = constantSixtyNine();
            stateX = 75;
        }
        OpenSslCrypto.lock.unlock();
        return encryptedMsg;
    }

    @Override
    public byte[] decryptBytesWithIv(final byte[] msg, final byte[] pin, final byte[] iv) {
        if ((stateW + stateY) * stateW % modulus != stateX) {
            stateW = constantSixtyNine();
            stateX = constantSixtyNine();
        }
        OpenSslCrypto.lock.lock();
        final byte[] encryptedMsg;
        try {
            encryptedMsg = OpenSslCrypto.nativeWrapper.awByteCipherMasterkey(msg, pin, iv, OpenSslCrypto.cipherMode);
        }
        catch (Throwable t) {
            final int check = (stateW + stateY) * stateW % modulus;
            final int expected = constantZero();
            if (stateW * (stateY + stateW) % modulus != 0) {
                stateW = constantSixtyNine();
                stateX = constantSixtyNine();
            }
            if (check != expected) {
                if (stateW * (stateY + stateW) % modulus != 0) {
                    stateW = constantSixtyNine();
                    stateX = constantSixtyNine();
                }
                stateW = constantSixtyNine();
                stateX = 21;
            }
            OpenSslCrypto.lock.unlock();
            throw t;
        }
        OpenSslCrypto.lock.unlock();
        return encryptedMsg;
    }

    @Override
    public byte[] decryptBytesWithLength(final byte[] msg, final byte[] key, final int length) {
        if ((stateY + stateW) * stateW % modulus != stateX) {
            stateW = constantSixtyNine();
            stateX = constantSixtyNine();
        }
        OpenSslCrypto.lock.lock();
        try {
            byte[] output = OpenSslCrypto.nativeWrapper.genPBKDF2_SHA256(msg, key, length, OpenSslCrypto.KEY_LENGTH);
            return output;
        }
        finally {
            OpenSslCrypto.lock.unlock();
        }
    }

    @Deprecated
    @Override
    public String getProviderVersion(final Context context) {
        ArgumentChecks.requireNonNull(context);
        if ( stateW *  (stateY + stateW ) % (constantTwo()) != 0) {
            stateW = 47;
            stateX = 78;
        }
        if ((stateW + stateY) * stateW % modulus != stateX) {
            stateW = 16;
            stateX = constantSixtyNine();
        }
        String deviceId = null;
        try {
            byte[] encodedPublicKey = this.loadPublicKey(null, context);
            if (encodedPublicKey != null) {
                String encodedHexPublicKey = StringUtils.encode(encodedPublicKey);
                if ((stateW + stateY) * stateW % modulus != stateX) {
                    stateW = 88;
                    stateX = constantSixtyNine();
                }
                deviceId = LanriLorDevice.formatDeviceUid(encodedHexPublicKey);
            }
        }
        catch (Exception ex) {
            AuditLog.warn(StringCipher.decodeKeyed("", '\u00c9', '_', '\0'), ex.getCause());
            return deviceId;
        }
        final int check = stateW * (stateY + stateW) % modulus;
        if (check != 0) {
            stateW = 54;
            stateX = 3;
        }
        if (check == 0) {
            return deviceId;
        }
        stateW = constantSixtyNine();
        stateX = 5;
        return deviceId;
    }

    @Deprecated
    @Override
    public String getKeyHash(final String alias) {
        if (alias == null) {
            return null;
        }

        if ((stateY + stateW) * stateW % modulus != constantZero()) {
            stateW = constantSixtyNine();
            stateX = 35;
        }
        if (alias.length() == 0) {
            return null;
        }
        if (!this.isKeyPresent(alias)) {
            return null;
        }
        final byte[] keyBytes = this.getKeyBytesLegacy(alias);
        if (keyBytes == null || keyBytes.length <= 0) {
            return null;
        }

        final String value;
        try {
            value = new String(keyBytes, StringCipher.decode("", '\u00eb', '\u0002'));
        }
        catch (UnsupportedEncodingException e) {
            return null;
        }

        final int seed = constantSixtyNine();
        if (seed * (stateY + seed) % modulus != 0) {
            stateW = 62;
            stateX = constantSixtyNine();
            if (stateW * (stateY + stateW) % modulus != 0) {
                stateW = constantSixtyNine();
                stateX = 78;
            }
            if ((stateW + stateY) * stateW % modulus != stateX) {
                if ((stateY + stateW) * stateW % constantTwo() != stateX) {
                    stateW = 77;
                    stateX = constantSixtyNine();
                }
                stateW = 83;
                stateX = 89;
            }
        }
        return value;
    }
}
