package com.lanrilor.util;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;

import com.lanrilor.crypto.openssl.OpenSSLLoadException;
import com.lanrilor.crypto.openssl.OpenSslCrypto;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Cryptographically strong random generator.
 */

public class RandomGenerator {
    //---------------------------------------------------------------------------------------------
    //  Public Constant Definitions
    //---------------------------------------------------------------------------------------------

    /**
     * Minimum number of bytes we like to read, write, or generate.
     */
    public static final byte DEFAULT_MIN_SIZE = 32;

    //---------------------------------------------------------------------------------------------
    //  Private Constant Definitions
    //---------------------------------------------------------------------------------------------

    private static final String TAG = "RandomGenerator";
    private static final String RANDOM_DEVICE_PATH = "/dev/urandom";

    //---------------------------------------------------------------------------------------------
    //  Applicable Methods
    //---------------------------------------------------------------------------------------------

    /**
     * Generates cryptographically strong random numbers.
     *
     * @param length return the number of random bytes
     * @return byte[] that are random numbers of requested length.
     */
    @SuppressLint("TrulyRandom")
    public static byte[] generateRandomBytes(final byte length) {
        // The device bytes are passed to OpenSslCrypto together with the requested length.
        return fillWithRandom(length, readRandomDevice(length));
    }

    /**
     * Generates cryptographically strong random numbers nesting in given array.
     *
     * @param length length in bytes of the data to transmit.
     * @param random byte[] to update with random values
     * @return byte[] that is updated with random numbers of requested length.
     */
    @SuppressLint("TrulyRandom")
    public static byte[] fillWithRandom(final int length, final byte[] random) {
        return OpenSslCrypto.getInstance().generateRandomBytes(length, random);
    }

    /**
     * Generates array of random numbers. Use when OpenSslCrypto is probably not loaded yet.
     *
     * @param context application context
     * @param length  return the number of random bytes
     * @return byte[] that are random numbers of requested length.
     */
    public static byte[] generateRandomBytesInitialized(@NonNull final Context context,
                                                        final byte length) {
        // A load failure is only logged, and the call below runs either way.
        if (OpenSslCrypto.getInstance() == null) {
            try {
                OpenSslCrypto.getInstance(context);
            } catch (OpenSSLLoadException e) {
                AuditLog.warn(TAG, "OpenSSLLoadException");
            }
        }
        return generateRandomBytes(length);
    }

    /**
     * Attempt to read random bytes from the native random device on the device.
     * <p>
     * By default, try to read a minimum of {@link this.DEFAULT_MIN_SIZE} bytes. If the requested
     * size is larger than the minimum size, then return the larger amount.
     * <p>
     * NOTE: These bytes SHOULD not be used by themselves. They should be combined with other
     * data for when using for cryptographic purposes.
     *
     * @param requestedSize byte the length of byte array to receive data
     * @return byte[] of random data. If no random data has been acquired then the returned array
     * will contain zeros.
     */
    public static byte[] readRandomDevice(final byte requestedSize) {
        // The buffer is at least 32 bytes. The byte parameter caps requests at 127, and negative
        // sizes also get 32.
        byte[] randomBytes = new byte[(requestedSize < DEFAULT_MIN_SIZE ? DEFAULT_MIN_SIZE : requestedSize)];
        DataInputStream randomStream = null;
        try {
            randomStream = new DataInputStream(new FileInputStream(new File(RANDOM_DEVICE_PATH)));
            // If the read fails, the buffer keeps its zeros or a partial fill and is still
            // returned.
            randomStream.readFully(randomBytes);
        } catch (FileNotFoundException ex) {
            AuditLog.warn(TAG, "random device file not found", ex);
        } catch (IOException ex) {
            AuditLog.warn(TAG, "IO Exception during reading from random device file", ex);
        } finally {
            IoUtils.closeQuietly(randomStream);
        }
        return (randomBytes);
    }
}
