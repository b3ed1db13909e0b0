package com.lanrilor.crypto.openssl;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import com.lanrilor.util.AuditLog;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.Semaphore;
import java.util.concurrent.locks.Lock;

import app.security.check.StringCipher;
import text.codepoint.TextShifter;

/**
 * Crypto engine that delegates its work to the native {@link OpenSSLWrapper}.
 */
public class OpenSslCrypto implements OpenSSLEngine {

    private static Context appContext;

    public static final int DEFAULT_SIZE = 32;

    // State of the integrity checks spread through the class.
    public static int guardOffset;
    public static int guardModulus;

    private static String lastError;

    public static String sharedText;

    public static int primaryState;
    public static int secondaryState;

    // The singleton instance for this class
    private static volatile OpenSslCrypto instance;

    // The OpenSSLWrapper instance used for the native calls
    private static OpenSSLWrapper nativeWrapper;

    // The lock to guard the native wrapper
    private static final Lock lock;

    public static int guardSeed;
    public static int guardExpected;

    // Guards the file encryption
    private static final Semaphore semaphore;

    private final String tag = StringCipher.decode("", '\u009f', '\0');

    private final int opensslPbkdf2CompatibleIterations;
    private final int opensslPbkdf2NotCompatibleIterations;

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
            final Method method = SharedPreferences.class.getMethod(TextShifter.decode("", 'i', '\u00ec', '\u0003'));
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
}
