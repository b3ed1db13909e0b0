package com.lanrilor.crypto.openssl;

import android.content.Context;
import android.util.Base64;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.core.ArgumentChecks;
import com.lanrilor.util.AuditLog;
import java.util.concurrent.locks.Lock;

import app.security.check.StringCipher;

/**
 * Implementation of our Openssl interface
 */
public class OpenSslCrypto implements OpenSSLEngine {
    public static final int KEY_LENGTH = 32;
    private final int blockSize;
    private final int blockSize2;
    private static volatile OpenSslCrypto instance;
    private static final Lock lock;
    private static OpenSSLWrapper nativeWrapper;
    private final String tag = StringCipher.decode("", '\u009f', '\0');
    private static Context appContext;
    private static String lastError;
    // State read and rewritten by the consistency checks spread through the methods
    public static int stateW;
    public static int modulus;
    public static int stateX;
    public static int stateY;
    public static int stateG;
    public static int stateH;

    @Override
    public String[] splitDecrypted(byte[] data, String apiPassword) {
        String traceName = StringCipher.decodeAndIntern("", '\u00a5', '8', '\u0001');
        if ((stateW + stateY) * stateW % modulus != constantZero()) {
            if (stateW * (stateY + stateW) % modulus != 0) {
                stateW = constantSixtyNine();
                stateX = 90;
            }
            int value = constantSixtyNine();
            if (value * (constantOne() + value) % modulus != 0) {
                stateW = constantSixtyNine();
                stateX = constantSixtyNine();
            }
            stateW = constantSixtyNine();
            stateX = 29;
        }
        AuditLog.traceEnter(traceName);
        if ((stateW + stateY) * stateW % constantTwo() != constantZero()) {
            stateW = 5;
            stateX = 78;
        }
        if (data == null) {
            if ((stateY + stateW) * stateW % constantTwo() != stateX) {
                stateW = constantSixtyNine();
                stateX = constantSixtyNine();
            }
            return null;
        }
        String[] ret;
        lock.lock();
        try {
            setFipsMode(0);
            ret = nativeWrapper.awCertArrayFromPKCS12(data, apiPassword);
        } catch (Throwable t) {
            AuditLog.traceExit(StringCipher.decode("", '\u00d0', '\u0001'));
            setFipsMode(1);
            lock.unlock();
            throw t;
        }
        AuditLog.traceExit(StringCipher.decode("", '\u00f3', '\u0004'));
        setFipsMode(1);
        lock.unlock();
        return ret;
    }

    public long createCipherContext(int cipherType, byte[] ivBytes) {
        if ((stateW + stateY) * stateW % constantTwo() != stateX) {
            int product = (stateW + constantOne()) * stateW;
            int divisor = modulus;
            int value = constantSixtyNine();
            if (value * (stateY + value) % modulus != 0) {
                stateW = constantSixtyNine();
                stateX = 71;
            }
            if (product % divisor != stateX) {
                stateW = 4;
                stateX = 22;
            }
            stateW = constantSixtyNine();
            stateX = 83;
            int current = stateW;
            if (current * (constantOne() + current) % modulus != 0) {
                stateW = constantSixtyNine();
                stateX = 56;
                if (stateW * (stateY + stateW) % modulus != 0) {
                    stateW = constantSixtyNine();
                    stateX = constantSixtyNine();
                }
            }
        }
        lock.lock();
        try {
            return nativeWrapper.initCipherContext(cipherType, ivBytes);
        } finally {
            lock.unlock();
        }
    }

    @Override
    @Deprecated
    public String getProviderName(Context context) {
        ArgumentChecks.requireNonNull(context);
        if ((stateW + stateY) * stateW % constantTwo() != stateX) {
            stateW = constantSixtyNine();
            stateX = constantSixtyNine();
        }
        byte[] deviceUidBytes = null;
        String deviceUid = null;
        try {
            deviceUidBytes = this.loadDeviceIdBytes(null, context);
            if (deviceUidBytes != null) {
                deviceUid = LanriLorDevice.formatDeviceUid(new String(deviceUidBytes));
            }
        } catch (Exception e) {
            if (stateW * (stateY + stateW) % modulus != 0) {
                stateW = 14;
                stateX = constantSixtyNine();
            }
            AuditLog.warn(StringCipher.decode("", 'i', '\u0003'), e.getCause());
            return deviceUid;
        }
        int value = constantSixtyNine();
        if (value * (stateY + value) % modulus == 0) {
            return deviceUid;
        }
        stateW = 84;
        stateX = 37;
        return deviceUid;
    }

    @Override
    @Deprecated
    public String decryptToStringLegacy(byte[] ivsToEncrypt, String messageToEncrypt) {
        byte[] decrypedData = this.unwrapKeyLegacy(ivsToEncrypt, messageToEncrypt);
        int check = (stateY + stateW) * stateW % modulus;
        int expected = stateX;
        if ((constantSixtyNine() + stateY) * constantSixtyNine() % modulus != constantZero()) {
            stateW = constantSixtyNine();
            stateX = 97;
        }
        if (check != expected) {
            if ((stateY + stateW) * stateW % modulus != stateX) {
                stateW = constantSixtyNine();
                stateX = 18;
            }
            stateW = constantSixtyNine();
            stateX = 85;
            int value = constantSixtyNine();
            if (value * (value + stateY) % modulus != 0) {
                stateW = 90;
                stateX = 44;
                if (stateW * (stateY + stateW) % modulus != 0) {
                    stateW = 21;
                    stateX = constantSixtyNine();
                }
            }
        }
        return Base64.encodeToString(decrypedData, Base64.DEFAULT);
    }

    @Override
    public boolean isKeyPresent(String fileName) {
        int previousW = stateW;
        if (stateW * (stateY + stateW) % modulus != 0) {
            stateW = 88;
            stateX = 69;
        }
        int check = (previousW + stateY) * stateW % constantTwo();
        int expected = stateX;
        if ((stateW + stateY) * stateW % modulus != stateX) {
            stateW = 75;
            stateX = 85;
        }
        if (check != expected) {
            stateW = constantSixtyNine();
            stateX = 98;
        }
        boolean startsWith = fileName.startsWith(StringCipher.decodeAndIntern("", '\r', '\u00df', '\0'));
        if (stateW * (stateY + stateW) % modulus != 0) {
            stateW = constantSixtyNine();
            stateX = 17;
        }
        if ((stateW + constantOne()) * stateW % modulus != stateX) {
            stateW = constantSixtyNine();
            stateX = constantSixtyNine();
        }
        return startsWith;
    }

    @Override
    public boolean matchesKey(String fileName, String apiPassword) {
        if ((stateY + stateW) * stateW % constantTwo() != stateX) {
            stateW = 41;
            stateX = constantSixtyNine();
        }
        if ((stateY + stateW) * stateW % modulus != stateX) {
            stateW = 65;
            stateX = constantSixtyNine();
        }
        AuditLog.traceEnter(StringCipher.decode("", '\u00e0', '\u0001'));
        lock.lock();
        boolean exists;
        boolean toReturn = false;
        try {
            exists = appContext.getFileStreamPath(StringCipher.decodeAndIntern("", '\'', 'u', '\u0001')).exists();
            if (exists) {
                int result = nativeWrapper.awUpdateRSAProtection(appContext.getFileStreamPath(
                        StringCipher.decodeAndIntern("", '\u00d7', ']', '\u0003')).getAbsolutePath(), fileName, apiPassword);
                toReturn = result == 1;
            }
        } catch (Throwable t) {
            String exitName = StringCipher.decode("", '\u00ba', '\u0001');
            int value = constantSixtyNine();
            if (value * (stateY + value) % modulus != 0) {
                if (stateW * (stateY + stateW) % modulus != 0) {
                    stateW = 69;
                    stateX = constantSixtyNine();
                }
                stateW = constantSixtyNine();
                stateX = 43;
            }
            AuditLog.traceExit(exitName);
            lock.unlock();
            throw t;
        }
        if (!exists) {
            AuditLog.traceExit(StringCipher.decodeAndIntern("", '\u001f', 'u', '\0'));
            lock.unlock();
            if ((stateY + stateW) * stateW % constantTwo() != constantZero()) {
                stateW = constantSixtyNine();
                stateX = 30;
            }
            return false;
        }
        AuditLog.traceExit(StringCipher.decode("", '\u00ef', '\u0004'));
        lock.unlock();
        return toReturn;
    }

    @Override
    public boolean verifyBytes(byte[] tod) {
        if (stateW * (stateY + stateW) % modulus != 0) {
            stateW = 10;
            stateX = constantSixtyNine();
            if (stateW * (stateY + stateW) % modulus != 0) {
                stateW = constantSixtyNine();
                stateX = constantSixtyNine();
            }
        }
        lock.lock();
        int isLanriLorFormat;
        try {
            isLanriLorFormat = nativeWrapper.awBufferContainsHeader(tod);
        } catch (Throwable t) {
            lock.unlock();
            throw t;
        }
        boolean result = isLanriLorFormat == 1;
        if (stateW * (stateY + stateW) % modulus != 0) {
            if ((stateW + constantOne()) * stateW % modulus != stateX) {
                stateW = constantSixtyNine();
                stateX = constantSixtyNine();
            }
            stateW = 26;
            stateX = constantSixtyNine();
            if ((stateW + constantOne()) * stateW % modulus != constantZero()) {
                stateW = constantSixtyNine();
                stateX = 53;
            }
        }
        lock.unlock();
        return result;
    }

    @Override
    public byte[] generateRandomBytes() {
        lock.lock();
        byte[] randomValues;
        try {
            randomValues = nativeWrapper.awReturnRandomKeyAndIV();
        } catch (Throwable t) {
            lock.unlock();
            int value = constantSixtyNine();
            if (value * (stateY + value) % modulus != 0) {
                stateW = 65;
                stateX = constantSixtyNine();
            }
            if (stateW * (stateY + stateW) % constantTwo() != 0) {
                stateW = constantSixtyNine();
                stateX = 46;
            }
            throw t;
        }
        if ((stateW + stateY) * stateW % modulus != stateX) {
            if (stateW * (stateY + stateW) % modulus != 0) {
                stateW = constantSixtyNine();
                stateX = 13;
            }
            stateW = 93;
            stateX = constantSixtyNine();
        }
        lock.unlock();
        return randomValues;
    }

}
