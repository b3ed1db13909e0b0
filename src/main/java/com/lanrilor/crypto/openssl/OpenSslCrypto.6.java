package com.lanrilor.crypto.openssl;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.security.check.StringCipher;
import com.lanrilor.util.ArrayUtils;
import com.lanrilor.util.AuditLog;
import com.lanrilor.util.CharsetUtils;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.locks.Lock;

/**
 *
 * <p>
 * Wrapper class to interact with Native Crypto Library
 */
public class OpenSslCrypto implements OpenSSLEngine
{

    private final String TAG = StringCipher.decode("", '\u009f', '\0');
    public static int modulus;
    public static int counterH;
    public static int cipherMode;
    public static int stateW;
    public static int stateX;
    public static int stateY;
    private static final Lock lock;
    private static volatile OpenSslCrypto instance;
    private static OpenSSLWrapper nativeWrapper;
    private static Context appContext;
    private static String lastError;
    private final int blockSize;
    private final int blockSize2;

    @Override
    public byte[] encryptBytesWithAlgorithmsAndMode(
            byte[] certData,
            String certCipherAlgorithm,
            String passCipherAlgorithm,
            String ePasswordBase64Encoded)
    {
        String startMessage = StringCipher.decodeIndexed("", '\u00ce', '\u0015', '\0');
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
                    .decodeIndexed("", '\u00ba', '\u00a7', '\u0003'));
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
}
