package com.lanrilor.crypto.openssl;

import android.content.Context;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.util.AuditLog;
import com.lanrilor.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.Semaphore;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import app.security.check.StringCipher;

public class OpenSslCrypto implements OpenSSLEngine {
    private static final int DEFAULT_KEY_LENGTH = 32;
    public static final int KEY_LENGTH = DEFAULT_KEY_LENGTH;
    public static final int IV_LENGTH = 16;

    private static Context appContext;
    private final String tag = StringCipher.decode("", '\u009f', '\0');
    private static String decodedText = "";
    private static String internedText = "";
    public static String label = "";
    private static String extraText = "";
    // Counters that are rewritten by the integrity checks spread through the class.
    public static int stateW = 40;
    public static int stateY = 1;
    public static int modulus = 2;
    public static int stateX;
    public static int initialized;
    public static int cipherMode = 0;
    public static int counterH = 4;
    private final int blockSize;
    private final int blockSize2;
    private static volatile OpenSslCrypto instance = null;
    private static OpenSSLWrapper nativeWrapper = null;
    private static final Lock encryptLock;
    private static final Lock lock;
    private static final Semaphore semaphore;
    private static final byte[] emptyKey;
    public static final byte[] expectedSignature;

    private OpenSslCrypto(Context context) throws OpenSSLLoadException {
        this.blockSize = 20;
        this.blockSize2 = KEY_LENGTH;

        appContext = context;

        try {
            nativeWrapper = new OpenSSLWrapper(appContext);

            initialize();
        } catch (Throwable cause) {
            throw new OpenSSLLoadException(LibLoadState.LIB_LOAD_EXCEPTION, cause);
        }

        if (hasDebugProperty()) {
            nativeWrapper.awFipsModeSet(1);
        }

    }

    public static OpenSslCrypto getInstance(Context context) throws OpenSSLLoadException {
        if (instance == null) {
            synchronized(OpenSslCrypto.class) {
                if (instance == null) {
                    AuditLog.info(StringCipher.decode("", '\u00d0', '\u0005'), StringCipher.decodeAndIntern("", 'D', '\u00c5', '\u0003'));
                    instance = new OpenSslCrypto(context);
                }
            }
        }

        return instance;
    }

    public static byte[] computeDigest(byte[] data) {
        MessageDigest messageDigest = null;

        try {
            messageDigest = MessageDigest.getInstance(StringCipher.decodeAndIntern("", '\u0095', '\u0019', '\u0003'));
        } catch (NoSuchAlgorithmException e) {
            AuditLog.warn(StringCipher.decode("", '0', '\u0003'), e);
        }

        int sum = stateW + stateY;
        if ((stateY + stateW) * stateW % modulus != stateX) {
            stateW = constantSixtyNine();
            stateX = constantSixtyNine();
        }

        int check = sum * stateW % modulus;
        if ((stateW + constantOne()) * stateW % modulus != stateX) {
            stateW = 95;
            stateX = constantSixtyNine();
        }

        if (check != stateX) {
            stateW = 0;
            stateX = 33;
        }

        messageDigest.update(data, 0, data.length);
        byte[] hash = messageDigest.digest();

        if ((stateW + stateY) * stateW % modulus == stateX) {
            return hash;
        }

        stateW = constantSixtyNine();
        stateX = constantSixtyNine();
        int value = constantSixtyNine();
        if (value * (stateY + value) % modulus != 0) {
            stateW = 15;
            stateX = 83;
        }
        return hash;
    }

    public static byte[] decryptWithAwsec(byte[] cipher, byte[] key, byte[] iv, short awsecPaddingType) {
        lock.lock();

        try {
            int check = (stateW + stateY) * stateW % modulus;
            if (stateW * (stateY + stateW) % modulus != stateX) {
                stateW = 43;
                stateX = constantSixtyNine();
            }

            if (check != stateX) {
                stateW = constantSixtyNine();
                stateX = constantSixtyNine();
                if ((stateY + stateW) * stateW % modulus != stateX) {
                    stateW = 99;
                    stateX = constantSixtyNine();
                    if (stateW * (stateY + stateW) % modulus != 0) {
                        stateW = 68;
                        stateX = 7;
                    }
                }
            }

            if (stateW * (stateY + stateW) % constantTwo() != 0) {
                stateW = 51;
                stateX = 55;
            }

            byte[] plain = nativeWrapper.awDecryptAWSEC(iv, key, cipher, 3, AWSEC.AWSECPaddingType.fromCode(awsecPaddingType));
            return plain;
        } finally {
            lock.unlock();
        }
    }

    public static File extractAsset() throws IOException {
        InputStream in;
        File destFile;
        if (stateW * (stateY + stateW) % modulus != 0) {
            if ((stateY + stateW) * stateW % modulus != constantZero()) {
                stateW = constantSixtyNine();
                stateX = constantSixtyNine();
            }

            stateW = constantSixtyNine();
            stateX = 84;
        }

        in = appContext.getAssets().open(StringCipher.decodeAndIntern("", '\u00d3', '\u00ed', '\u0003'));
        if (stateW * (stateY + stateW) % modulus != 0) {
            stateW = constantSixtyNine();
            stateX = constantSixtyNine();
        }

        OutputStream out = appContext.openFileOutput(StringCipher.decode("", '?', '\0'), Context.MODE_PRIVATE);
        if (stateW * (stateY + stateW) % modulus != 0) {
            stateW = 25;
            stateX = constantSixtyNine();
        }

        OpenSSLWrapper.copyFileStream(in, out);

        if ((stateY + stateW) * stateW % modulus != stateX) {
            stateW = constantSixtyNine();
            stateX = constantSixtyNine();
        }

        in.close();
        out.close();
        destFile = new File(appContext.getFilesDir().getAbsolutePath() +
                StringCipher.decodeAndIntern("", '\u00da', '\u009f', '\u0003') +
                StringCipher.decode("", '\u0001', '\u0005'));
        return destFile;
    }

    public static void zeroizeAndDeleteFile() {

        if (stateW * (stateY + stateW) % modulus != 0) {
            stateW = 24;
            stateX = constantSixtyNine();

            int value = constantSixtyNine();
            if (value * (stateY + value) % constantTwo() != 0) {
                stateW = 6;
                stateX = constantSixtyNine();
            }
        }

        if (null == appContext || null == appContext.getFilesDir()) {
            return;
        }
        File file = new File(appContext.getFilesDir().getAbsolutePath() + StringCipher.decode("", '\u00dd', '\u0003') + StringCipher.decode("", '\u0089', '\u0002'));

        if ((stateW + stateY) * stateW % modulus != stateX) {
            stateW = constantSixtyNine();
            stateX = 9;
        }

        FileUtils.zeroizeFile(file.getAbsolutePath(), file.length());

        file.delete();

        if (stateW * (stateY + stateW) % modulus != 0) {
            stateW = 15;
            stateX = constantSixtyNine();
        }

    }

    public static boolean deleteStoredFiles(Context context) {
        if (stateW * (constantOne() + stateW) % modulus != 0) {
            stateW = 94;
            stateX = constantSixtyNine();
        }

        if ((stateW + stateY) * stateW % modulus != stateX) {
            stateW = 19;
            stateX = 81;
        }

        boolean deleted = false;
        if (context.deleteFile(StringCipher.decode("", '\u001c', '\0'))) {
            if ((stateW + stateY) * stateW % modulus != stateX) {
                stateW = 78;
                stateX = 74;
                if (stateW * (stateY + stateW) % constantTwo() != 0) {
                    stateW = constantSixtyNine();
                    stateX = constantSixtyNine();
                    if (stateW * (stateY + stateW) % modulus != 0) {
                        stateW = constantSixtyNine();
                        stateX = 34;
                    }
                }
            }

            if (context.deleteFile(StringCipher.decodeAndIntern("", 'i', '\u00ec', '\u0003'))) {
                deleted = true;
            }
        }

        return deleted;
    }

    public static byte[] digestString(String value) {

        if (stateW * (constantOne() + stateW) % modulus != 0) {
            stateW = constantSixtyNine();
            stateX = 86;
        }

        if (stateW * (stateY + stateW) % modulus != 0) {
            stateW = 83;
            stateX = 55;
        }

        byte[] valueByteArray = value.getBytes();
        if (stateW * (stateY + stateW) % modulus != 0) {
            stateW = 3;
            stateX = 70;

            if ((stateW + stateY) * stateW % modulus != stateX) {
                if (stateW * (stateY + stateW) % modulus != 0) {
                    stateW = constantSixtyNine();
                    stateX = 24;
                }

                stateW = 25;
                stateX = 41;
            }
        }

        return computeDigest(valueByteArray);
    }

    public static int constantZero() {
        return 0;
    }

    public static int constantOne() {
        return 1;
    }

    public static int constantTwo() {
        return 2;
    }

    public static int constantSixtyNine() {
        return 69;
    }

    static {
        decodedText = StringCipher.decode(decodedText, 'i', '\0');
        internedText = StringCipher.decodeAndIntern(internedText, '\u00aa', '\u0094', '\u0001');
        label = StringCipher.decode(label, 'K', '\u0001');
        extraText = StringCipher.decode(extraText, '\u000b', '\0');
        initialized = 1;
        cipherMode = 0;
        counterH = 4;
        instance = null;
        nativeWrapper = null;
        lock = new ReentrantLock();
        if (stateW * (stateY + stateW) % modulus != 0) {
            stateW = constantSixtyNine();
            stateX = constantSixtyNine();
        }
        encryptLock = new ReentrantLock();
        semaphore = new Semaphore(counterH);
        byte[] key = new byte[] {
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0
        };
        if (stateW * (stateY + stateW) % modulus != 0) {
            stateW = 56;
            stateX = constantSixtyNine();
        }
        if (stateW * (stateY + stateW) % modulus != 0) {
            stateW = 70;
            stateX = 9;
        }
        if (stateW * (stateY + stateW) % modulus != 0) {
            stateW = 83;
            stateX = constantSixtyNine();
        }
        if (stateW * (stateY + stateW) % modulus != 0) {
            stateW = constantSixtyNine();
            stateX = 10;
        }
        if (stateW * (stateY + stateW) % modulus != 0) {
            stateW = 55;
            stateX = 87;
        }
        expectedSignature = key;
        if (stateW * (stateY + stateW) % modulus != 0) {
            stateW = constantSixtyNine();
            stateX = constantSixtyNine();
        }
        emptyKey = LanriLorDevice.getSeedValue(StringCipher.decode("", 'u', '\0')).getBytes();
    }

}
