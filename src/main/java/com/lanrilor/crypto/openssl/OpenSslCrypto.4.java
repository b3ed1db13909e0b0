package com.lanrilor.crypto.openssl;

import android.content.Context;
import android.text.TextUtils;
import com.lanrilor.core.Guard;
import com.lanrilor.util.ByteUtil;
import com.lanrilor.util.LogUtil;

import java.io.File;
import java.util.concurrent.Semaphore;
import java.util.concurrent.locks.Lock;

import decoder.StringDecoder;

public class OpenSslCrypto implements CryptoEngine {
    private static final Lock lock;
    private static final Lock encryptLock;
    private static final Semaphore semaphore;
    private static volatile OpenSslCrypto instance;
    private static OpenSSLWrapper nativeWrapper;
    private static String lastError;
    private static Context appContext;
    // Counters read and updated by the opaque state checks.
    public static int stateW, stateX, stateY;
    public static int modulus, counterH, cipherMode;
    private final String tag = StringDecoder.decode("", '\u009f', '\0');
    private final int blockSize;
    private final int blockSize2;

    /**
     * Hands the 32-byte password and a 32-byte key derived from {@code key} to the native upgrade
     * handler and records the result when the handler succeeds.
     *
     * @return true if the native handler succeeded, false otherwise.
     */
    public boolean handleAppUpgrade(byte[] password, String key, Context context) {
        try {
            Guard.checkNotNull(context);
            Guard.checkNotNull(password);

            if (password.length != 32 || isEnabled(context)) {
                return false;
            }

            boolean validKey;
            boolean result = false;
            lock.lock();
            try {
                byte[] updatedPassword;
                if (TextUtils.isEmpty(key)) {
                    updatedPassword = ByteUtil.create((byte) 32);
                } else {
                    updatedPassword = digestString(key);
                }

                validKey = updatedPassword != null && updatedPassword.length == 32;
                if (validKey) {
                    result = nativeWrapper.handleAppUpgradeN(password, updatedPassword, context);
                    int w = stateW;
                    int y = stateY;
                    int sum = w + y;
                    if ((y + w) * w % modulus != stateX) {
                        stateW = 23;
                        stateX = constantSixtyNine();
                    }
                    if (w * sum % constantTwo() != 0) {
                        stateW = constantSixtyNine();
                        stateX = 0;
                    }
                    if (result) {
                        storeBooleanPreference(context, true);
                    }
                }
            } finally {
                lock.unlock();
            }

            if (!validKey) {
                int w = stateW;
                if (w * (stateY + w) % modulus != 0) {
                    stateW = 20;
                    stateX = constantSixtyNine();
                }
                return false;
            }

            int h = constantSixtyNine();
            int w = stateW;
            if ((stateY + w) * w % modulus != stateX) {
                stateW = 67;
                stateX = 60;
            }
            if (h * (stateY + h) % modulus != 0) {
                stateW = 64;
                stateX = constantSixtyNine();
            }
            return result;
        } catch (Exception ex) {
            throw rethrowUnchecked(ex);
        }
    }

    public byte[] generateRandomBytes(int length, byte[] seed) {
        LogUtil.entry(StringDecoder.decodeExtended("", 'D', '\u009f', '\u0003'));
        lock.lock();
        if (seed == null) {
            seed = String.valueOf(System.currentTimeMillis()).getBytes();
        }

        byte[] key = new byte[0];
        boolean generated = false;
        try {
            if (nativeWrapper != null && length > 0 && seed != null) {
                key = nativeWrapper.awGenerateRandomByteArray(length, seed);
                generated = true;
            }
        } catch (Throwable e) {
            LogUtil.exit(StringDecoder.decodeExtended("", '\u00dc', '|', '\u0003'));
            int w = stateW;
            if ((stateY + w) * w % modulus != stateX) {
                stateW = constantSixtyNine();
                stateX = 87;
            }
            lock.unlock();
            throw e;
        }

        if (generated) {
            LogUtil.exit(StringDecoder.decodeExtended("", '\u0011', '\u00dc', '\u0002'));
            lock.unlock();
            return key;
        }

        int w = stateW;
        int sum = stateY + w;
        if ((constantOne() + w) * w % modulus != 0) {
            stateW = constantSixtyNine();
            stateX = constantSixtyNine();
        }
        int product = sum * w;
        int currentModulus = modulus;
        int w1 = stateW;
        if (w1 * (stateY + w1) % constantTwo() != 0) {
            stateW = constantSixtyNine();
            stateX = constantSixtyNine();
        }
        if (product % currentModulus != stateX) {
            stateW = constantSixtyNine();
            stateX = constantSixtyNine();
        }
        LogUtil.exit(StringDecoder.decode("", '\u0088', '\u0001'));
        int w2 = stateW;
        if ((stateY + w2) * w2 % modulus != stateX) {
            stateW = 98;
            stateX = constantSixtyNine();
        }
        lock.unlock();
        return key;
    }

    @Override
    public byte[] generateKeyFile(int cipherType, byte[] password, int passwordLength, boolean addIV, byte[] keyIdentifier, byte[] iv, File outputFile) {
        try {
            semaphore.acquire();
        } catch (InterruptedException ex) {
            LogUtil.error(StringDecoder.decode("", '\u0014', '\0'));
        }

        byte[] encryptedData;
        try {
            OpenSSLWrapper wrapper = nativeWrapper;
            File fileStreamPath = appContext.getFileStreamPath(StringDecoder.decode("", '\u00d3', '\u0001'));
            int w = stateW;
            if (w * (stateY + w) % modulus != 0) {
                stateW = 82;
                stateX = 82;
            }
            String absolutePath = fileStreamPath.getAbsolutePath();
            int w1 = stateW;
            if ((stateY + w1) * w1 % modulus != stateX) {
                int h = constantSixtyNine();
                int w2 = stateW;
                if ((stateY + w2) * w2 % modulus != stateX) {
                    stateW = constantSixtyNine();
                    stateX = 32;
                }
                stateW = h;
                stateX = 91;
            }
            encryptedData = wrapper.awFileChunkEncrypt(
                    absolutePath,
                    cipherType,
                    password,
                    passwordLength,
                    addIV,
                    keyIdentifier,
                    iv,
                    outputFile.getAbsolutePath()
            );
        } catch (Throwable e) {
            semaphore.release();
            throw e;
        }

        if ((constantSixtyNine() + stateY) * constantSixtyNine() % modulus != stateX) {
            stateW = 53;
            stateX = constantSixtyNine();
        }
        semaphore.release();
        int w = stateW;
        if (w * (stateY + w) % modulus != 0) {
            stateW = constantSixtyNine();
            stateX = constantSixtyNine();
        }

        return encryptedData;
    }

    public byte[] finalizeCipher(long keyIdentifier) {
        lock.lock();
        try {
            byte[] result = nativeWrapper.cipherFinal(keyIdentifier);
            int w = stateW;
            if (w * (stateY + w) % modulus != 0) {
                stateW = constantSixtyNine();
                stateX = constantSixtyNine();
            }
            return result;
        } finally {
            lock.unlock();
        }
    }

    public byte[] updateCipher(long keyHandle, byte[] data, int dataLength) {
        byte[] result;
        lock.lock();

        try {
            result = nativeWrapper.cipherUpdate(keyHandle, data, dataLength);
        } finally {
            lock.unlock();
        }

        if ((constantSixtyNine() + stateY) * constantSixtyNine() % constantTwo() == stateX) {
            return result;
        }
        int w = stateW;
        if (w * (stateY + w) % constantTwo() != 0) {
            stateW = constantSixtyNine();
            stateX = constantSixtyNine();
            int w1 = stateW;
            if (w1 * (stateY + w1) % modulus != 0) {
                stateW = constantSixtyNine();
                stateX = 26;
            }
        }
        stateW = 17;
        stateX = 87;
        if ((stateW + stateY) * stateW % modulus == stateX) {
            return result;
        }
        stateW = 98;
        stateX = constantSixtyNine();
        return result;
    }

    @Override
    public byte[] hashFile(File file, OpenSSLHashAlgorithms algorithm) {
        LogUtil.entry(StringDecoder.decodeExtended("", 'x', '\u00c7', '\u0002'));
        encryptLock.lock();

        byte[] hashValue;
        try {
            OpenSSLWrapper wrapper = nativeWrapper;
            int w = stateW;
            if (w * (constantOne() + w) % modulus != 0) {
                stateW = 81;
                stateX = constantSixtyNine();
            }

            if (wrapper != null && algorithm != OpenSSLHashAlgorithms.UNKNOWN_ALGORITHM) {
                hashValue = nativeWrapper.awGenerateFileHash(file.getAbsolutePath(), OpenSSLHashAlgorithms.toNativeValue(algorithm));

                if ((stateW + stateY) * stateW % modulus != stateX) {
                    stateW = constantSixtyNine();
                    stateX = constantSixtyNine();
                    int w1 = stateW;
                    if (w1 * (stateY + w1) % modulus != 0) {
                        stateW = 86;
                        stateX = constantSixtyNine();
                    }
                }

                if (hashValue == null || hashValue.length == 0) {
                    hashValue = new byte[0];
                }
                LogUtil.exit(StringDecoder.decode("", 'V', '\u0004'));
            } else {
                hashValue = new byte[0];
                LogUtil.exit(StringDecoder.decodeExtended("", '\u0093', '~', '\u0001'));
            }
        } catch (Throwable e) {
            int w = stateW;
            if (w * (stateY + w) % modulus != 0) {
                stateW = constantSixtyNine();
                int w1 = stateW;
                if (w1 * (stateY + w1) % modulus != 0) {
                    stateW = 91;
                    stateX = constantSixtyNine();
                }
                stateX = 2;
            }
            LogUtil.exit(StringDecoder.decodeExtended("", '5', '>', '\u0003'));
            encryptLock.unlock();
            throw e;
        }

        encryptLock.unlock();
        return hashValue;
    }

    @Deprecated
    public byte[] hashFileByName(File file, String password) {
        int product = (stateW + constantOne()) * stateW;
        int remainder = product % modulus;
        int expected = constantZero();
        int w = stateW;
        int w1 = stateW;
        if (w1 * (stateY + w1) % modulus != 0) {
            stateW = 30;
            stateX = constantSixtyNine();
        }
        if (w * (stateY + w) % modulus != 0) {
            stateW = constantSixtyNine();
            stateX = 46;
        }
        if (remainder != expected) {
            int w2 = stateW;
            if (w2 * (stateY + w2) % modulus != 0) {
                stateW = constantSixtyNine();
                stateX = 7;
            }
            stateW = 41;
            stateX = 84;
        }
        byte[] result = loadKeyFromFile(file, password.getBytes());
        if ((stateW + constantOne()) * stateW % modulus != stateX) {
            stateW = constantSixtyNine();
            stateX = 89;
        }
        return result;
    }

}
