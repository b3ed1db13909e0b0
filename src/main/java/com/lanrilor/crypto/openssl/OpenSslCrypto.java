package com.lanrilor.crypto.openssl;

import android.content.Context;
import com.lanrilor.core.LanriLorDevice;
import app.debug.DebugMode;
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
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import text.codepoint.TextShifter;
import android.text.TextUtils;
import com.lanrilor.core.ArgumentChecks;
import java.io.FileNotFoundException;
import androidx.annotation.Nullable;
import com.lanrilor.util.RandomGenerator;
import androidx.annotation.NonNull;
import com.lanrilor.util.ArrayUtils;
import com.lanrilor.util.CharsetUtils;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import android.util.Base64;
import com.lanrilor.storage.PreferenceErrorListener;
import com.lanrilor.util.PreferenceErrorReporter;
import com.lanrilor.util.StringUtils;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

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

    /**
     * @return the instance made by {@link #getInstance(Context)}, or null before that
     */
    public static OpenSslCrypto getInstance() {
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

    // Values of the integrity checks' opaque predicates, like constantOne() and constantTwo().
    private static int opaqueValue() {
        return constantSixtyNine();
    }

    private static int nextPredicateValue() {
        return constantSixtyNine();
    }

    private static int nextGuardSeed() {
        return constantSixtyNine();
    }

    private static int opaqueModulus() {
        return constantTwo();
    }

    private static int predicateModulus() {
        return constantTwo();
    }

    private static int stateModulus() {
        return constantTwo();
    }

    private static int altModulus() {
        return constantTwo();
    }

    private static int guardModulusValue() {
        return constantTwo();
    }

    private static int guardOffsetValue() {
        return constantOne();
    }

    private static int opaqueOffset() {
        return constantOne();
    }

    private static int stateOffset() {
        return constantOne();
    }

    private static int predicateAddend() {
        return constantOne();
    }

    private static int opaqueRemainder() {
        return constantZero();
    }

    private static int opaqueTarget() {
        return constantZero();
    }

    private static int stateTarget() {
        return constantZero();
    }

    private static int predicateResidue() {
        return constantZero();
    }

    private static int guardExpectedValue() {
        return constantZero();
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

    public static final int DEFAULT_SIZE = 32;

    // State of the integrity checks spread through the class.
    public static int guardOffset;
    public static int guardModulus;

    private static String lastError;

    public String getLastError() {
        return lastError;
    }

    public static String sharedText;

    public static int primaryState;
    public static int secondaryState;

    public static int guardSeed;
    public static int guardExpected;

    /**
     * Sets the FIPS mode of the native OpenSSL wrapper.
     *
     * @param fipsMode The FIPS mode passed to the native wrapper.
     */
    public void setFipsMode(final int fipsMode) {
        lock.lock();
        try {
            nativeWrapper.awFipsModeSet(fipsMode);
        } catch (Throwable t) {
            final int seed = guardSeed;
            if (seed * (guardOffset + seed) % guardModulus != 0) {
                guardSeed = nextGuardSeed();
                guardExpected = nextGuardSeed();
            }
            if ((guardSeed + guardOffsetValue()) * guardSeed % guardModulus != guardExpected) {
                guardSeed = 90;
                guardExpected = nextGuardSeed();
            }
            lock.unlock();
            throw t;
        }
        lock.unlock();
        final int seed = guardSeed;
        final int offset = guardOffset;
        if ((guardSeed + guardOffset) * guardSeed % guardModulus != guardExpected) {
            guardSeed = nextGuardSeed();
            guardExpected = 4;
        }
        if ((seed + offset) * guardSeed % guardModulus != guardExpected) {
            guardSeed = 75;
            guardExpected = 74;
        }
    }

    /**
     * Zeroizes the puzzle box files of the native wrapper.
     *
     * @param applicationContext The context handed to the native wrapper.
     */
    @Override
    public void initialize(final Context applicationContext) {
        AuditLog.traceEnter(StringCipher.decode("", '\u0004', '\u0005'));

        lock.lock();
        try {
            nativeWrapper.zeroizePuzzleBoxFiles(applicationContext);
        } catch (Throwable t) {
            AuditLog.traceExit(StringCipher.decode("", '\u00bb', '\u0002'));
            lock.unlock();
            if ((nextGuardSeed() + guardOffsetValue()) * nextGuardSeed() % guardModulus != guardExpected) {
                guardSeed = 13;
                guardExpected = 54;
            }
            throw t;
        }
        AuditLog.traceExit(StringCipher.decodeAndIntern("", '6', 'F', '\0'));
        lock.unlock();
        final int seed = guardSeed;
        if (seed * (guardOffset + seed) % guardModulus != 0) {
            guardSeed = 48;
            guardExpected = nextGuardSeed();
        }
        guardSeed = nextGuardSeed();
    }

    /**
     * Stores a boolean value in the application's default {@link SharedPreferences} file.
     *
     * @param context The calling Context used for getting the application's default {@link SharedPreferences} file.
     * @param enable  The boolean value being stored.
     */
    public void storeBooleanPreference(final Context context, final boolean enable) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor;
        try {
            final Method method = SharedPreferences.class.getMethod(TextShifter.shiftWithTriple("", 'i', '\u00ec', '\u0003'));
            editor = (SharedPreferences.Editor) method.invoke(preferences);
        } catch (InvocationTargetException e) {
            final Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        final String key = StringCipher.decode("", '\u00cc', '\u0003');
        final int seed = guardSeed;
        final int product = seed * (guardOffset + seed);
        final int modulus = guardModulus;
        int current = guardSeed;
        if (current * (guardOffsetValue() + current) % guardModulus != 0) {
            guardSeed = nextGuardSeed();
            guardExpected = nextGuardSeed();
        }
        if (product % modulus != 0) {
            guardSeed = 74;
            guardExpected = nextGuardSeed();
            current = guardSeed;
            if (current * (guardOffset + current) % guardModulus != 0) {
                guardSeed = 85;
                guardExpected = nextGuardSeed();
            }
        }
        editor.putBoolean(key, enable).commit();
    }

    /**
     * Encrypts a file with the native wrapper.
     *
     * @param inputFile  The file path location of the plaintext input file.
     * @param outputFile The file path location of the encrypted output file.
     */
    @Override
    public void encryptFile(final File inputFile, final File outputFile) {
        if ((nextGuardSeed() + guardOffset) * nextGuardSeed() % guardModulus != guardExpected) {
            guardSeed = 50;
            guardExpected = nextGuardSeed();
        }
        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            // Goes on without a permit when interrupted.
            final int seed = guardSeed;
            if (seed * (guardOffset + seed) % guardModulus != 0) {
                guardSeed = nextGuardSeed();
                guardExpected = nextGuardSeed();
            }
            AuditLog.warn(StringCipher.decodeAndIntern("", 'y', '\u00ad', '\u0002'));
        }
        try {
            if ((guardSeed + guardOffset) * guardSeed % guardModulus != guardExpected) {
                guardSeed = 90;
                guardExpected = 97;
            }
            final String streamPath = appContext.getFileStreamPath(StringCipher.decodeAndIntern("", 'V', '=', '\0')).getAbsolutePath();
            if ((guardSeed + guardOffset) * guardSeed % guardModulus != guardExpected) {
                if ((guardSeed + guardOffset) * guardSeed % guardModulus != guardExpectedValue()) {
                    guardSeed = 55;
                    guardExpected = 85;
                }
                guardSeed = 29;
                guardExpected = 13;
            }
            nativeWrapper.awFileEncrypt(streamPath, inputFile.getAbsolutePath(), outputFile.getAbsolutePath());
        } finally {
            semaphore.release();
        }
    }

    /**
     * Encrypts a file with a key derived from the given passcode.
     *
     * @param inputFile  The file path location of the plaintext input file.
     * @param outputFile The file path location of the encrypted output file.
     * @param passcode   The passcode to use to derive the key used for encryption.
     *
     * @deprecated Legacy API method.
     */
    @Deprecated
    @Override
    public void encryptFileLegacy(File inputFile, File outputFile, String passcode) {
        int seed = guardSeed;
        if (seed * (guardOffset + seed) % guardModulus != 0) {
            guardSeed = 83;
            guardExpected = nextGuardSeed();
        }
        if ((nextGuardSeed() + guardOffsetValue()) * nextGuardSeed() % guardModulus != guardExpected) {
            guardSeed = 1;
            if ((guardOffset + guardSeed) * guardSeed % guardModulus != guardExpected) {
                guardSeed = 91;
                guardExpected = 36;
            }
            guardExpected = 26;
        }
        byte[] passcodeBytes = passcode.getBytes();
        seed = guardSeed;
        if (seed * (guardOffset + seed) % guardModulus != 0) {
            guardSeed = nextGuardSeed();
            if (guardSeed * (guardOffset + guardSeed) % guardModulus != 0) {
                guardSeed = 69;
                guardExpected = nextGuardSeed();
            }
            guardExpected = 17;
        }
        encryptFileWithKey(inputFile, outputFile, passcodeBytes);
    }

    /**
     * Encrypts a file with a key derived from the given passcode and number of iterations.
     *
     * @param inputFile  The file path location of the plaintext input file.
     * @param outputFile The file path location of the encrypted output file.
     * @param passcode   The passcode to use to derive the key used for encryption.
     * @param iterations The number of iterations to use to derive the key.
     *
     * @deprecated Legacy API method.
     */
    @Deprecated
    @Override
    public void encryptFileWithIterations(final File inputFile, final File outputFile,
                                          final String passcode, final int iterations) {
        AuditLog.traceEnter(StringCipher.decode("", '\u00e7', '\u0005'));

        lock.lock();
        try {
            final String inputPath = inputFile.getAbsolutePath();
            if ((guardSeed + guardOffset) * guardSeed % guardModulus != guardExpected) {
                guardSeed = nextGuardSeed();
                guardExpected = 84;
            }
            final int result = nativeWrapper.awFileCipher(inputPath, outputFile.getAbsolutePath(), passcode, iterations);
            AuditLog.info(StringCipher.decode("", '!', '\u0001') + result);
        } catch (Throwable t) {
            final int seed = guardSeed;
            if (seed * (guardOffsetValue() + seed) % guardModulus != 0) {
                guardSeed = nextGuardSeed();
                guardExpected = 96;
            }
            AuditLog.traceExit(StringCipher.decodeAndIntern("", 'i', '\u00f0', '\u0001'));
            lock.unlock();
            throw t;
        }
        if ((guardSeed + guardOffset) * guardSeed % guardModulus != guardExpected) {
            guardSeed = 17;
            guardExpected = 76;
        }
        final int seed = nextGuardSeed();
        if (seed * (guardOffsetValue() + seed) % guardModulusValue() != 0) {
            guardSeed = nextGuardSeed();
            guardExpected = nextGuardSeed();
        }
        AuditLog.traceExit(StringCipher.decodeAndIntern("", '\u00a0', '\u00c9', '\0'));
        lock.unlock();
    }
    private final String LOG_TAG = StringCipher.decode("", '\u009f', '\u0000');
    public static int auxiliaryState;
    public static int spareState;

    @Override
    public void encryptFileWithKey(File inputFile, File cryptedFile, byte[] keyBytesValue)
    {
        try
        {
            semaphore.acquire();
            if ((stateW * (stateOffset() + stateW)) % counterH != 0)
            {
                stateW = constantSixtyNine();
                stateX = constantSixtyNine();
            }
        }
        catch (InterruptedException e)
        {
            AuditLog.warn(StringCipher.decode("", '\u00DF', '\u0005'));
        }

        try
        {
            String passwordFilePath = appContext.getFileStreamPath(StringCipher.decode("", '_', '\u0004')).getAbsolutePath();
            if ((stateW * (stateY + stateW)) % counterH != 0)
            {
                stateW = 68;
                stateX = 24;
            }
            nativeWrapper.awFileDecryptUsingKeyIV(passwordFilePath, inputFile.getAbsolutePath(), cryptedFile.getAbsolutePath(), keyBytesValue, deriveSeedBytes());
        }
        catch (Throwable t)
        {
            if ((stateW * (stateY + stateW)) % counterH != 0)
            {
                stateW = 17;
                stateX = 90;
            }
            semaphore.release();
            throw t;
        }
        semaphore.release();
        if ((stateW * (stateY + stateW)) % counterH != 0)
        {
            stateW = 76;
            stateX = 34;
            if ((stateW * (stateY + stateW)) % counterH != 0)
            {
                stateW = 28;
                stateX = 37;
            }
        }
    }

    @Override
    public void encryptFileWithKeyAndIterations(final File file, final File cryptedFile, final byte[] keyBytesValue, int iteration)
    {
        if (((stateY + stateW) * stateW) % counterH != stateX)
        {
            stateW = 18;
            stateX = constantSixtyNine();
        }
        AuditLog.verbose(StringCipher.decode("", '\u0014', '\u0005'));
        lock.lock();
        int ret;
        try
        {
            if (((stateW + stateY) * stateW) % counterH != stateX)
            {
                stateW = constantSixtyNine();
                stateX = constantSixtyNine();
            }
            ret = nativeWrapper.awFileCipher(file.getAbsolutePath(), cryptedFile.getAbsolutePath(), keyBytesValue, iteration);
            if (((stateW + stateY) * stateW) % stateModulus() != stateX)
            {
                if (((constantSixtyNine() + stateOffset()) * constantSixtyNine()) % counterH != stateX)
                {
                    stateW = constantSixtyNine();
                    stateX = constantSixtyNine();
                }
                stateW = 68;
                stateX = 88;
            }
            AuditLog.info(new StringBuilder().append(StringCipher.decode("", 'x', '\u0002')).append(ret).toString());
        }
        catch (Throwable t)
        {
            AuditLog.traceExit(StringCipher.decodeAndIntern("", '\u0090', '\u00F0', '\u0002'));
            lock.unlock();
            throw t;
        }
        if ((stateW * (stateY + stateW)) % counterH != 0)
        {
            stateW = 78;
            stateX = 28;
        }
        AuditLog.traceExit(StringCipher.decodeAndIntern("", '\u00C5', 'u', '\u0002'));
        lock.unlock();
    }

    public boolean changePasscode(String oldPasscode, String newPasscode, Context context)
    {
        ArgumentChecks.requireNonNull(context);
        if (!isEnabled(context))
        {
            return false;
        }

        if (TextUtils.isEmpty(oldPasscode))
        {
            return false;
        }

        if (((stateW + stateY) * stateW) % counterH != stateX)
        {
            stateW = constantSixtyNine();
            stateX = constantSixtyNine();
        }

        if (TextUtils.isEmpty(newPasscode))
        {
            int product = (stateW + stateY) * stateW;
            int modulus = counterH;
            if (((stateY + stateW) * stateW) % counterH != stateX)
            {
                stateW = 92;
                stateX = constantSixtyNine();
            }
            if (product % modulus != stateX)
            {
                stateW = constantSixtyNine();
                stateX = constantSixtyNine();
            }
            return false;
        }

        // Digest the current passcode.
        byte[] digestedOldPasscode = digestString(oldPasscode);

        // Digest the new passcode.
        byte[] digestedNewPasscode = digestString(newPasscode);

        // Checks that we've got digested passwords that are of the correct length.
        if ((digestedOldPasscode == null) || (digestedNewPasscode == null) || (digestedOldPasscode.length != 32) || (digestedNewPasscode.length != 32))
        {
            return false;
        }

        lock.lock();
        final boolean firstMatched;
        try
        {
            firstMatched = nativeWrapper.changePasscodeN(digestedOldPasscode, digestedNewPasscode, context);
        }
        catch (Throwable t)
        {
            lock.unlock();
            if (((stateY + stateW) * stateW) % counterH != stateX)
            {
                stateW = 80;
                stateX = 14;
            }
            throw t;
        }
        lock.unlock();
        return firstMatched;
    }

    @Override
    public boolean verifySignature(String certificateString, String aikData, String userIdStr, String signature)
    {
        if (((stateW + stateY) * stateW) % counterH != stateX)
        {
            stateW = 86;
            stateX = 68;
        }
        AuditLog.verbose(StringCipher.decodeAndIntern("", '\u00E2', '\u008E', '\u0000'));
        lock.lock();
        if (nativeWrapper == null)
        {
            AuditLog.traceExit(StringCipher.decode("", '\u00ED', '\u0002'));
            lock.unlock();
            return false;
        }
        final boolean verified;
        try
        {
            verified = nativeWrapper.awCreateDeviceIdentity(certificateString, aikData, userIdStr, signature) == 1;
        }
        catch (Throwable t)
        {
            AuditLog.traceExit(StringCipher.decodeAndIntern("", '\u00A1', '\u001C', '\u0003'));
            lock.unlock();
            throw t;
        }
        AuditLog.traceExit(StringCipher.decodeAndIntern("", 'r', '\u00DE', '\u0002'));
        lock.unlock();
        return verified;
    }

    @Override
    public boolean verifyStringWithKey(String stringValue, byte[] keyBytesValue)
    {
        if (((constantSixtyNine() + stateY) * constantSixtyNine()) % counterH != stateTarget())
        {
            stateW = 35;
            stateX = constantSixtyNine();
        }
        AuditLog.verbose(StringCipher.decode("", '\u00D7', '\u0004'));
        lock.lock();
        boolean isVerified = false;

        try
        {
            if (appContext.getFileStreamPath(StringCipher.decodeAndIntern("", '\u00D1', '\u0088', '\u0001')).exists())
            {
                if (!appContext.getFileStreamPath(StringCipher.decode("", '\u0004', '\u0004')).exists())
                {
                    appContext.openFileOutput(StringCipher.decodeAndIntern("", '\u0012', 's', '\u0002'), Context.MODE_PRIVATE);
                }
                String pwsFilePath = appContext.getFileStreamPath(StringCipher.decodeAndIntern("", '\u0013', '\u00F6', '\u0000')).getAbsolutePath();

                if ((stateW * (stateY + stateW)) % counterH != 0)
                {
                    stateW = constantSixtyNine();
                    stateX = constantSixtyNine();
                }
                int i = nativeWrapper.awNewUpdateRSAProtection(pwsFilePath, appContext.getFileStreamPath(StringCipher.decodeAndIntern("", '<', '\u009F', '\u0001')).getAbsolutePath(), keyBytesValue, deriveSeedBytes(), stringValue);
                if (((stateW + stateY) * stateW) % stateModulus() != stateX)
                {
                    stateW = 30;
                    stateX = 51;
                    if (((stateW + stateY) * stateW) % counterH != stateX)
                    {
                        stateW = constantSixtyNine();
                        stateX = constantSixtyNine();
                    }
                }
                if (i == 1)
                {
                    isVerified = true;
                }
                AuditLog.traceExit(StringCipher.decode("", '\u0081', '\u0003'));
                lock.unlock();
                return isVerified;
            }
        }
        catch (FileNotFoundException e)
        {
            AuditLog.traceExit(StringCipher.decodeAndIntern("", '\u00B2', '\u00EF', '\u0003'));
            lock.unlock();
            return false;
        }
        catch (Throwable t)
        {
            AuditLog.traceExit(StringCipher.decodeAndIntern("", '!', '\u00D4', '\u0000'));
            lock.unlock();
            throw t;
        }

        // The file checked first is missing.
        String exitMessage = StringCipher.decodeAndIntern("", '\u00A1', '.', '\u0003');
        int value = constantSixtyNine();
        if ((value * (stateY + value)) % counterH != 0)
        {
            stateW = constantSixtyNine();
            stateX = 43;
        }
        AuditLog.traceExit(exitMessage);
        lock.unlock();
        return false;
    }

    /**
     * Hands the 32-byte password and a 32-byte key derived from {@code key} to the native upgrade
     * handler and records the result when the handler succeeds.
     *
     * @return true if the native handler succeeded, false otherwise.
     */
    public boolean handleAppUpgrade(byte[] password, String key, Context context) {
        try {
            ArgumentChecks.requireNonNull(context);
            ArgumentChecks.requireNonNull(password);

            if (password.length != 32 || isEnabled(context)) {
                return false;
            }

            boolean validKey;
            boolean result = false;
            lock.lock();
            try {
                byte[] updatedPassword;
                if (TextUtils.isEmpty(key)) {
                    updatedPassword = RandomGenerator.generateRandomBytes((byte) 32);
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
        AuditLog.traceEnter(StringCipher.decodeWithDecoder("", 'D', '\u009f', '\u0003'));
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
            AuditLog.traceExit(StringCipher.decodeWithDecoder("", '\u00dc', '|', '\u0003'));
            int w = stateW;
            if ((stateY + w) * w % modulus != stateX) {
                stateW = constantSixtyNine();
                stateX = 87;
            }
            lock.unlock();
            throw e;
        }

        if (generated) {
            AuditLog.traceExit(StringCipher.decodeWithDecoder("", '\u0011', '\u00dc', '\u0002'));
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
        AuditLog.traceExit(StringCipher.decode("", '\u0088', '\u0001'));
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
            AuditLog.error(StringCipher.decode("", '\u0014', '\0'));
        }

        byte[] encryptedData;
        try {
            OpenSSLWrapper wrapper = nativeWrapper;
            File fileStreamPath = appContext.getFileStreamPath(StringCipher.decode("", '\u00d3', '\u0001'));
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
        AuditLog.traceEnter(StringCipher.decodeWithDecoder("", 'x', '\u00c7', '\u0002'));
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
                AuditLog.traceExit(StringCipher.decode("", 'V', '\u0004'));
            } else {
                hashValue = new byte[0];
                AuditLog.traceExit(StringCipher.decodeWithDecoder("", '\u0093', '~', '\u0001'));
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
            AuditLog.traceExit(StringCipher.decodeWithDecoder("", '5', '>', '\u0003'));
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
        return this.loadMasterKey(s, context);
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

    private final String TAG = StringCipher.decode("", '\u009f', '\0');

    @Override
    public byte[] encryptBytesWithAlgorithmsAndMode(
            byte[] certData,
            String certCipherAlgorithm,
            String passCipherAlgorithm,
            String ePasswordBase64Encoded)
    {
        String startMessage = StringCipher.decodeWithDecoder("", '\u00ce', '\u0015', '\0');
        if ((stateW + stateY) * stateW % altModulus() != stateX)
        {
            stateW = 55;
            stateX = 49;
            if ((stateY + stateW) * stateW % modulus != constantZero())
            {
                stateW = 53;
                stateX = 65;
            }
        }

        AuditLog.info(startMessage);
        lock.lock();
        if (nativeWrapper
                == null)
        {
            AuditLog.debug(StringCipher
                    .decode("", '\u0088', '\0'));
            lock.unlock();
            return new byte[0];
        }

        byte[] bytes;
        try
        {
            bytes = nativeWrapper.awCreateSignedCms(
                    certData,
                    certCipherAlgorithm,
                    passCipherAlgorithm,
                    ePasswordBase64Encoded);
        }
        catch (Throwable t)
        {
            AuditLog.debug(StringCipher
                    .decode("", 'U', '\0'));
            lock.unlock();
            if (stateW * (stateY + stateW) % modulus != 0)
            {
                stateW = 65;
                stateX = 24;
            }
            throw t;
        }

        if ((stateW + stateY) * stateW % modulus != stateX)
        {
            if (stateW * (stateY + stateW) % modulus != 0)
            {
                stateW = constantSixtyNine();
                stateX = constantSixtyNine();
            }
            stateW = 91;
            stateX = constantSixtyNine();
        }

        AuditLog.debug(StringCipher
                .decode("", 'm', '\u0001'));
        lock.unlock();
        return bytes;
    }

    @Override
    @Nullable
    public byte[] encryptBytes(@NonNull byte[] message, @NonNull byte[] masterKey)
    {
        if (ArrayUtils
                .isEmpty(message))
        {
            return null;
        }
        boolean masterKeyEmpty = ArrayUtils
                .isEmpty(masterKey);
        if ((stateY + stateW) * stateW % OpenSslCrypto.modulus != constantZero())
        {
            stateW = constantSixtyNine();
            stateX = constantSixtyNine();
            if (stateW * (stateY + stateW) % OpenSslCrypto.modulus != 0)
            {
                stateW = 3;
                stateX = 14;
            }
        }
        if (masterKeyEmpty)
        {
            return null;
        }

        lock.lock();
        int value = constantSixtyNine();
        if (value * (stateY + value) % OpenSslCrypto.modulus
                != 0)
        {
            stateW = 40;
            stateX = constantSixtyNine();
        }

        byte[] output;
        try
        {
            output = encryptWithKey(message, masterKey);
        }
        catch (Throwable t)
        {
            lock.unlock();
            throw t;
        }
        if (output == null)
        {
            if ((stateW + constantOne()) * stateW % OpenSslCrypto.modulus != stateX)
            {
                stateW = constantSixtyNine();
                stateX = 82;
            }
            lock.unlock();
            return null;
        }

        byte[] len;
        int lenInt;
        try
        {
            /* Pull out the length */
            len = new byte[4];
            System.arraycopy(output, 0, len, 0, len.length);
            ByteBuffer lenBuf = ByteBuffer.allocate(4);
            lenBuf.put(len);
            ((Buffer) lenBuf).flip();
            lenInt = lenBuf.getInt();
        }
        catch (Throwable t)
        {
            lock.unlock();
            throw t;
        }

        if ((stateY + stateW) * stateW % OpenSslCrypto.modulus != stateX)
        {
            stateW = 67;
            stateX = 81;
        }

        byte[] encryptedBytes;
        try
        {
            int encryptedLen = lenInt;

            encryptedBytes = new byte[encryptedLen];
            System.arraycopy(output, len.length, encryptedBytes, 0, encryptedLen);
        }
        catch (Throwable t)
        {
            lock.unlock();
            throw t;
        }

        lock.unlock();
        return encryptedBytes;
    }

    @Override
    public byte[] encryptBytesWithLength(byte[] password, byte[] salt, int iterations)
    {
        if (stateW * (stateY + stateW) % OpenSslCrypto.modulus != 0)
        {
            stateW = constantSixtyNine();
            stateX = constantSixtyNine();
        }

        byte[] digest;
        lock.lock();
        try
        {
            digest = nativeWrapper.genPBKDF2_SHA512(password, salt, iterations, 32);
        }
        catch (Throwable t)
        {
            lock.unlock();
            throw t;
        }

        if ((stateW + stateY) * stateW % OpenSslCrypto.modulus != stateX)
        {
            stateW = constantSixtyNine();
            stateX = constantSixtyNine();

            if ((stateY + stateW) * stateW % OpenSslCrypto.modulus != stateX)
            {
                int value = constantSixtyNine();
                if (value * (value + stateY) % OpenSslCrypto.modulus != 0)
                {
                    if ((stateY + stateW) * stateW % OpenSslCrypto.modulus
                            != stateX)
                    {
                        stateW = 39;
                        stateX = constantSixtyNine();
                    }

                    stateW = 22;
                    stateX = constantSixtyNine();
                }
                stateW = constantSixtyNine();
                stateX = constantSixtyNine();
            }
        }
        lock.unlock();

        return digest;
    }

    @Override
    public byte[] encryptBytesWithEncoding(
            byte[] certData, byte[] ePasswordBase64Encoded, String certCipherAlgorithm)
    {

        int value = constantSixtyNine();
        if (value * (stateY + value) % OpenSslCrypto.modulus != 0)
        {
            if ((stateY + stateW) * stateW % OpenSslCrypto.modulus != stateX)
            {
                stateW = 10;
                stateX = constantSixtyNine();
            }
            stateW = constantSixtyNine();
            stateX = constantSixtyNine();
        }

        if ((stateW + stateY) * stateW % OpenSslCrypto.modulus != stateX)
        {
            if (stateW * (stateY + stateW) % OpenSslCrypto.modulus != 0)
            {
                stateW = constantSixtyNine();
                stateX = 73;
            }
            stateW = constantSixtyNine();
            stateX = constantSixtyNine();
        }
        return encryptBytesWithOptions(certData, ePasswordBase64Encoded, certCipherAlgorithm, false);
    }

    @Override
    public byte[] encryptBytesWithOptions(
            byte[] certData,
            byte[] ePasswordBase64Encoded,
            String certCipherAlgorithm,
            boolean createSizedData)
    {

        AuditLog.info(StringCipher
                .decode("", '!', '\u0003'));
        lock.lock();
        if (nativeWrapper
                == null)
        {
            int previousW = stateW;
            if ((stateY + stateW) * stateW % OpenSslCrypto.modulus != constantZero())
            {
                stateW = constantSixtyNine();
                stateX = 83;
            }
            if (previousW * (stateY + previousW) % OpenSslCrypto.modulus != 0)
            {
                stateW = 86;
                stateX = 46;
            }

            AuditLog.debug(StringCipher
                    .decodeWithDecoder("", '\u00ba', '\u00a7', '\u0003'));
            lock.unlock();

            if (stateW * (stateY + stateW) % OpenSslCrypto.modulus != 0)
            {
                if ((stateW + stateY) * stateW % OpenSslCrypto.modulus != stateX)
                {
                    stateW = constantSixtyNine();
                    stateX = 28;
                }
                stateW = 66;
                stateX = constantSixtyNine();
            }
            return new byte[0];
        }

        byte[] bytes;
        try
        {
            bytes = nativeWrapper.awCreateSignedCmsWithPKC12Data(
                    certData,
                    ePasswordBase64Encoded,
                    certCipherAlgorithm,
                    createSizedData);
        }
        catch (Throwable t)
        {
            if ((stateW + stateY) * stateW % OpenSslCrypto.modulus != stateX)
            {
                stateW = constantSixtyNine();
                stateX = 27;
            }
            AuditLog.debug(StringCipher
                    .decode("", '\u009d', '\u0005'));
            lock.unlock();
            throw t;
        }

        AuditLog.debug(StringCipher
                .decode("", 'J', '\u0005'));
        lock.unlock();

        return bytes;
    }

    @Override
    public byte[] encryptBytesWithIv(byte[] password, byte[] salt, byte[] iv)
    {
        byte[] digest;
        lock.lock();
        try
        {
            digest = nativeWrapper.awByteCipherMasterkey(password, salt, iv, cipherMode);
        }
        catch (Throwable t)
        {
            // the second check compares against the state read before the first one changed it
            int previous = (stateW + stateY) * stateW % OpenSslCrypto.modulus;
            if ((stateY + stateW) * stateW % OpenSslCrypto.modulus != stateX)
            {
                stateW = constantSixtyNine();
                stateX = 96;
            }

            if (previous != stateX)
            {
                stateW = 95;
                stateX = constantSixtyNine();
            }
            lock.unlock();

            if (stateW * (stateY + stateW) % OpenSslCrypto.modulus != 0)
            {
                stateW = constantSixtyNine();
                stateX = constantSixtyNine();
            }
            throw t;
        }
        lock.unlock();

        return digest;
    }

    @Override
    public byte[] encryptCharsWithLength(char[] password, byte[] salt, int iterations)
    {

        lock.lock();
        OpenSSLWrapper wrapper;
        byte[] passwordBytes;
        try
        {
            wrapper = nativeWrapper;
            passwordBytes = CharsetUtils
                    .encodeUtf8(password);
        }
        catch (Throwable t)
        {
            lock.unlock();
            throw t;
        }

        int initialW = stateW;
        int initialY = stateY;
        if (stateW * (stateY + stateW) % OpenSslCrypto.modulus != 0)
        {
            stateW = constantSixtyNine();
            stateX = 63;
        }
        if (initialW * (initialY + initialW) % OpenSslCrypto.modulus != 0)
        {
            stateW = 68;
            stateX = 70;
        }

        if ((initialW + initialY) * stateW % altModulus() != stateX)
        {
            stateW = 86;
            stateX = constantSixtyNine();
        }

        byte[] digest;
        try
        {
            digest = wrapper.genPBKDF2_SHA1(passwordBytes, salt, iterations, 32);
        }
        catch (Throwable t)
        {
            lock.unlock();
            throw t;
        }

        if (stateW * (constantOne() + stateW) % OpenSslCrypto.modulus != 0)
        {
            stateW = constantSixtyNine();
            stateX = constantSixtyNine();
        }

        if (stateW * (constantOne() + stateW) % OpenSslCrypto.modulus != 0)
        {
            stateW = 3;
            stateX = constantSixtyNine();
        }
        lock.unlock();

        return digest;
    }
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
            deviceUidBytes = this.loadPublicKey(null, context);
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
        AuditLog.traceExit(StringCipher.decodeWithDecoder("", '\t', '4', '\u0003'));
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
            AuditLog.warn(StringCipher.decodeWithDecoder("", '\u00c9', '_', '\0'), ex.getCause());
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

	@Override
	@Deprecated
	public String getKeyHashWithSalt(final String inputValue, final String salt)
	{
		if (inputValue == null)
		{
			return null;
		}
		if (inputValue.length() == 0)
		{
			if (stateW * (stateY + stateW) % modulus != 0)
			{
				stateW = 31;
				stateX = 83;
			}
			return null;
		}
		if (salt == null || salt.length() == 0)
		{
			return null;
		}

		final byte[] digest = computeHashWithAlgorithm(Base64.decode(inputValue, Base64.DEFAULT), salt);
		if (digest == null)
		{
			return null;
		}

		if ((stateW + stateY) * stateW % modulus != stateX)
		{
			if ((stateY + stateW) * stateW % modulus != stateX)
			{
				stateW = opaqueValue();
				stateX = opaqueValue();
			}
			stateW = opaqueValue();
			stateX = opaqueValue();
		}
		if (stateW * (stateY + stateW) % modulus != 0)
		{
			stateW = 66;
			stateX = opaqueValue();
		}

		String decoded = new String(digest);

		if ((opaqueValue() + stateY) * opaqueValue() % modulus != stateX)
		{
			stateW = opaqueValue();
			stateX = 48;
		}
		return decoded;
	}

	@Override
	public Lock getLock()
	{
		Lock localLock = lock;

		if ((stateY + stateW) * stateW % opaqueModulus() != stateX)
		{
			stateW = 74;
			stateX = opaqueValue();
		}
		if ((stateW + stateY) * stateW % modulus != stateX)
		{
			stateW = opaqueValue();
			stateX = 77;
		}
		if ((opaqueValue() + stateY) * opaqueValue() % modulus != stateX)
		{
			stateW = 54;
			stateX = opaqueValue();
		}

		return localLock;
	}

	public boolean isConfigured(final String vid, final Context appContext)
	{
		ArgumentChecks.requireNonNull(appContext);

		if (stateW * (stateY + stateW) % modulus != 0)
		{
			stateW = opaqueValue();
			stateX = opaqueValue();
		}

		boolean isConfigured = false;

		if ((stateW + stateY) * stateW % modulus != stateX)
		{
			stateW = opaqueValue();
			stateX = opaqueValue();
		}

		if (TextUtils.isEmpty(vid))
		{
			return isConfigured;
		}

		if (stateW * (stateY + stateW) % modulus != 0)
		{
			stateW = opaqueValue();
			stateX = 80;
		}
		isConfigured = loadMasterKey(vid, appContext) != null;

		return isConfigured;
	}

	@Override
	public byte[] getDigest(byte[] payload)
	{
		final String traceTag = StringCipher.decode("", '\u00f0', '\u0001');
		byte[] digest;

		int value = opaqueValue();
		if (stateW * (stateY + stateW) % modulus != 0)
		{
			stateW = 75;
			stateX = 54;
		}
		if (value * (stateY + value) % modulus != 0)
		{
			stateW = opaqueValue();
			stateX = 4;
		}

		AuditLog.traceEnter(traceTag);
		lock.lock();

		if (nativeWrapper == null)
		{
			digest = new byte[0];
			if (stateW * (stateY + stateW) % modulus != 0)
			{
				stateW = 8;
				stateX = opaqueValue();
			}
			AuditLog.traceExit(StringCipher.decode("", '\u00ee', '\u0005'));
			lock.unlock();
			return digest;
		}

		try
		{
			digest = nativeWrapper.awGetPubKeyOfGeneratedX509(payload);
		}
		catch (Throwable t)
		{
			if ((stateW + stateY) * stateW % modulus != stateX)
			{
				stateW = opaqueValue();
				stateX = opaqueValue();
				if ((stateY + stateW) * stateW % opaqueModulus() != stateX)
				{
					stateW = 99;
					stateX = 40;
				}
			}
			AuditLog.traceExit(StringCipher.decode("", 'm', '\0'));
			lock.unlock();
			throw t;
		}

		AuditLog.traceExit(StringCipher.decode("", '\u000f', '\u0005'));
		lock.unlock();
		return digest;
	}

	@Override
	public byte[] getDigestWithAlgorithm(byte[] dataToSign, String signatureAlgorithm)
	{
		final String traceTag = StringCipher.decodeAndIntern("", '\'', '\u00e4', '\u0002');
		byte[] digest;

		AuditLog.traceEnter(traceTag);
		lock.lock();

		if (nativeWrapper == null)
		{
			digest = new byte[0];
			AuditLog.traceExit(StringCipher.decodeAndIntern("", '\u00c6', '\u000f', '\u0001'));
			lock.unlock();
			return digest;
		}
		OpenSSLWrapper wrapper = nativeWrapper;

		if (stateW * (stateY + stateW) % modulus != 0)
		{
			stateW = 92;
			stateX = 96;
		}

		try
		{
			digest = wrapper.awCreateEnvelopedCms(dataToSign, signatureAlgorithm);
		}
		catch (Throwable t)
		{
			if ((stateY + stateW) * stateW % modulus != stateX)
			{
				stateW = 99;
				stateX = 18;
			}
			AuditLog.traceExit(StringCipher.decode("", '\u0082', '\u0002'));
			lock.unlock();
			throw t;
		}

		if ((stateW + opaqueOffset()) * stateW % opaqueModulus() != stateX)
		{
			stateW = opaqueValue();
			stateX = 15;
			if ((stateW + opaqueOffset()) * stateW % modulus != opaqueTarget())
			{
				if (stateW * (stateY + stateW) % modulus != 0)
				{
					stateW = opaqueValue();
					stateX = 59;
				}
				stateW = opaqueValue();
				stateX = 57;
			}
		}

		AuditLog.traceExit(StringCipher.decodeAndIntern("", '.', 'X', '\0'));
		lock.unlock();
		return digest;
	}

	@Override
	public byte[] getDigestWithAlgorithmAndSalt(byte[] payload, String salt, String signatureAlgorithm)
	{
		byte[] digest;

		int value = opaqueValue();
		if (value * (stateY + value) % modulus != 0)
		{
			if ((stateY + stateW) * stateW % modulus != stateX)
			{
				stateW = opaqueValue();
				stateX = opaqueValue();
			}
			stateW = opaqueValue();
			stateX = 41;
		}
		if (stateW * (stateY + stateW) % modulus != 0)
		{
			stateW = opaqueValue();
			stateX = opaqueValue();
		}

		final String traceTag = StringCipher.decodeAndIntern("", '~', '\u00c1', '\u0002');
		AuditLog.traceEnter(traceTag);
		lock.lock();

		if (nativeWrapper == null)
		{
			digest = new byte[0];
			AuditLog.traceExit(StringCipher.decode("", 'e', '\0'));
			lock.unlock();
			return digest;
		}
		OpenSSLWrapper wrapper = nativeWrapper;

		int stateSum = stateW + stateY;
		if (stateSum * stateW % modulus != stateX)
		{
			stateW = opaqueValue();
			stateX = 8;
		}

		try
		{
			digest = wrapper.awCMSVerifySignatureAndGetMessage(payload, salt, signatureAlgorithm);
		}
		catch (Throwable t)
		{
			String exitTag = StringCipher.decode("", '\u008e', '\u0005');
			int w = stateW;
			if (w * (opaqueOffset() + w) % opaqueModulus() != 0)
			{
				stateW = opaqueValue();
				stateX = opaqueValue();
			}
			AuditLog.traceExit(exitTag);
			lock.unlock();
			throw t;
		}

		AuditLog.traceExit(StringCipher.decode("", 'g', '\u0001'));
		lock.unlock();
		return digest;
	}

	@Override
	public byte[] getMac(@NonNull byte[] aesKey, @NonNull byte[] payload)
	{
		if (ArrayUtils.isEmpty(aesKey) || ArrayUtils.isEmpty(payload))
		{
			return null;
		}

		lock.lock();

		int sizeOfFileLength = Integer.SIZE / Byte.SIZE;
		byte[] fileLengthBytes;
		int payloadLength;
		try
		{
			fileLengthBytes = ByteBuffer.allocate(sizeOfFileLength).putInt(payload.length).array();
			payloadLength = payload.length;
		}
		catch (Throwable t)
		{
			lock.unlock();
			throw t;
		}

		if ((stateW + stateY) * stateW % modulus != stateX)
		{
			stateW = 49;
			stateX = 38;
			if (stateW * (stateY + stateW) % modulus != 0)
			{
				stateW = 91;
				stateX = 9;
			}
		}

		int padLength;
		byte[] newPayload;
		try
		{
			// Pad to the next 16-byte boundary; a whole block is added when already aligned.
			padLength = 16 - (payloadLength + fileLengthBytes.length) % 16;
			newPayload = new byte[fileLengthBytes.length + payload.length + padLength];
		}
		catch (Throwable t)
		{
			lock.unlock();
			throw t;
		}

		if (stateW * (stateY + stateW) % opaqueModulus() != 0)
		{
			stateW = 33;
			stateX = opaqueValue();
		}

		int payloadOffset;
		try
		{
			System.arraycopy(fileLengthBytes, 0, newPayload, 0, fileLengthBytes.length);
			payloadOffset = fileLengthBytes.length;
		}
		catch (Throwable t)
		{
			lock.unlock();
			throw t;
		}

		if ((stateY + stateW) * stateW % modulus != stateX)
		{
			stateW = 34;
			stateX = opaqueValue();
		}

		byte[] result;
		try
		{
			System.arraycopy(payload, 0, newPayload, payloadOffset, payload.length);
			byte[] rPadding = RandomGenerator.generateRandomBytes((byte) padLength);
			System.arraycopy(rPadding, 0, newPayload, payload.length + fileLengthBytes.length, rPadding.length);
			result = deriveIv(aesKey, newPayload);
		}
		catch (Throwable t)
		{
			lock.unlock();
			throw t;
		}

		lock.unlock();
		return result;
	}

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
            return decryptBytes(Base64.decode(rsaKey, Base64.DEFAULT), emptyKey);
        } catch (Exception e) {
            e.getCause();
            return new byte[0];
        }
    }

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
            if (ArrayUtils.isEmpty(plaintext)) {
                return null;
            }
            if (stateW * (stateY + stateW) % modulus != 0) {
                stateW = constantSixtyNine();
                stateX = constantSixtyNine();
            }
            if (!ArrayUtils.isEmpty(key)) {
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
    public static int cipherOptions;
    public static int guardValue;
    public static int guardResult;

    public String rotatePkcs12Text (String pkcs12InBase64Format, String password) {
        lock.lock();
        try
        {
            setFipsMode(0);
            byte[] pkcs12InByteArray = Base64.decode(pkcs12InBase64Format,Base64.DEFAULT);
            byte[] newPkcs12InByteArray = nativeWrapper.awRotatePKCS12(pkcs12InByteArray, password);
            setFipsMode(1);
            return Base64.encodeToString(newPkcs12InByteArray,Base64.DEFAULT);
        }
        catch (Throwable t)
        {
            // switched back when the rotation fails too
            setFipsMode(1);
            throw t;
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
            if (ArrayUtils.isEmpty(data) || ArrayUtils.isEmpty(key)) {
                return null;
            }

            return nativeWrapper.aesWrapKey(data, key);
        } finally {
            lock.unlock();
        }
    }

    /**
     * The device seed (see the static initialiser) that the native calls take as key or IV.
     */
    private byte[] deriveSeedBytes() {
        return emptyKey;
    }

    private static boolean hasDebugProperty() {
        return DebugMode.isDebuggable();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * The native wrapper has no call that encrypts under a key version, and nothing calls this.
     */
    @Override
    public String encryptWithKeyVersion(byte[] cleartext, byte[] publicKey, short keyVersion) {
        throw new UnsupportedOperationException("encryptWithKeyVersion");
    }

    @Override
    public String hashBytesLegacy(byte[] toHash) {
        return Base64.encodeToString(computeDigest(toHash), Base64.NO_WRAP);
    }

    @Override
    public String hashStringLegacy(String toHash) {
        return hashBytesLegacy(toHash.getBytes());
    }

    /**
     * Nothing calls this, and no native call gives a device key.
     */
    @Override
    public String getDeviceKey() {
        throw new UnsupportedOperationException("getDeviceKey");
    }

    public int validateSmimeCertificate(Object certChain, int options, String responderUrl, Object envelope, Object trustedCerts) {
        lock.lock();
        try {
            return nativeWrapper.awSMIMECertValidityCheck(certChain, options, responderUrl, envelope, trustedCerts);
        } finally {
            lock.unlock();
        }
    }
}
