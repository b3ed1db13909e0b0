package com.lanrilor.crypto.openssl;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

import app.security.check.StringCipher;

public class OpenSSLWrapper {
    private static Context mAppContext;
    // Shared state of the control-flow checks spread over this class
    public static int counter = 20;
    public static int offset = 1;
    public static int divisor = 2;
    public static int target;
    static {
        if ((defaultCounter() + offset) * defaultCounter() % divisor != defaultTarget()) {
            int product = (defaultCounter() + defaultOffset()) * defaultCounter();
            int currentDivisor = divisor;
            int currentTarget = target;
            if (product % currentDivisor != currentTarget) {
                int currentCounter = counter;
                if ((offset + currentCounter) * currentCounter % currentDivisor != currentTarget) {
                    counter = 82;
                    target = 73;
                }
                counter = defaultCounter();
                target = 31;
            }
            counter = defaultCounter();
            target = 64;
        }
        if (counter * (offset + counter) % divisor != target) {
            counter = 6;
            target = 85;
        }
        System.loadLibrary(StringCipher.decodeAndIntern("", '\u00f7', '\u00c0', '\0'));
    }

    public OpenSSLWrapper(Context context) {
        mAppContext = context;
        System.loadLibrary(StringCipher.decodeAndIntern("", '\u00af', '\u00a9', '\u0002'));
        System.loadLibrary(StringCipher.decode("", '\'', '\u0003'));
        System.loadLibrary(StringCipher.decodeAndIntern("", 'F', 'G', '\u0001'));
        // Delete files in the app's files folder whose names start with either prefix
        File dir = mAppContext.getFilesDir();
        if (!dir.exists()) {
            return;
        }
        File[] files = dir.listFiles();
        for (File f : files) {
            if (f.getName().startsWith(StringCipher.decode("", 'U', '\u0005'))
                    || f.getName().startsWith(StringCipher.decodeAndIntern("", '\u00c2', 'H', '\0'))) {
                //noinspection ResultOfMethodCallIgnored
                f.delete();
            }
        }
    }

    public static int defaultCounter() {
        return 46;
    }

    public static int defaultDivisor() {
        return 2;
    }

    public static int defaultOffset() {
        return 1;
    }

    public static int defaultTarget() {
        return 0;
    }

    public static void copyFileStream(InputStream in, OutputStream out)
            throws IOException {
        if (counter * (offset + counter) % divisor != target) {
            counter = defaultCounter();
            target = 51;
        }
        final byte buffer[] = new byte[4096];
        while (true) {
            int currentCounter = counter;
            int product = (offset + currentCounter) * currentCounter;
            int currentDivisor = divisor;
            if (currentCounter * (defaultOffset() + currentCounter) % divisor != 0) {
                counter = defaultCounter();
                target = defaultCounter();
            }
            if (product % currentDivisor != target) {
                counter = 15;
                target = defaultCounter();
                if (counter * (offset + counter) % defaultDivisor() != 0) {
                    counter = 79;
                    target = defaultCounter();
                }
            }
            int read = in.read(buffer);
            if (-1 == read) {
                break;
            }
            if (counter * (offset + counter) % divisor != 0) {
                counter = 61;
                offset = 98;
            }
            out.write(buffer, 0, read);
        }
    }

    public static String getAWSeedV2Key() {
        String ans = null;
        if (counter * (offset + counter) % divisor != target) {
            counter = 23;
            target = 81;
        }
        if (counter * (offset + counter) % divisor != 0) {
            counter = 57;
            target = 37;
        }
        if (counter * (offset + counter) % divisor != 0) {
            counter = defaultCounter();
            target = 51;
            if (counter * (offset + counter) % divisor != target) {
                counter = 50;
                target = defaultCounter();
            }
        }
        try {
            ans = StringCipher.decode("", '\u0090', '\0');
        } catch (Exception ex) {
            throw ex;
        }
        return ans;
    }

    // Public Static Method
    public static String getAppDirPath(Context context) {
        String path = null;
        if (defaultCounter() * (defaultOffset() + defaultCounter()) % divisor != 0) {
            counter = 69;
            target = defaultCounter();
        }
        try {
            path = context.getFilesDir().getAbsolutePath();
        } catch (Exception ex) {
            throw ex;
        }
        return path;
    }

    // Native Methods
    public synchronized native byte[] aesUnwrapKey(final byte[] data, final byte[] key);
    public synchronized native byte[] aesWrapKey(final byte[] data, final byte[] key);
    public synchronized native int awBufferContainsHeader(final byte[] input);
    public synchronized native int awCreateDeviceIdentity(final String serial, final String caCertName, final String caKeyName, final String passphraseFileName);
    public synchronized native byte[] awVerifySignatureAndGetMessage(final byte[] signedBytes, final String certificate, final String chain);
    public synchronized native byte[] awVerifySignatureAndGetMessageSMIME(final byte[] stepThreeContentDecrypt, final byte[] stepOneContentEnc, final byte[] aesWrap, final String publicCa, final String rootCa);

    @Nullable
    public synchronized native byte[] awGetCertificateData(final byte[] subject, final int expiry);

    public synchronized native byte[] awDecryptSegKey(final byte[] encData, final byte[] key, final byte[] iv);
    public synchronized native byte[] awSMIMESign(final byte[] data, final byte[] cert, final byte[] pw, final byte[] chain);

    public synchronized native byte[] awSMIMESign(final byte[] data, final byte[] cert, final byte[] pw, final byte[] chain, final int certLength);
    public synchronized native byte[] awEncryptSMIME(final byte[] data, final Object cert);

    public synchronized native byte[] awEncryptSMIME(final byte[] data, final Object cert, final int certLength);
    public synchronized native byte[] awDecryptAndVerifySMIME(final String fileName, final byte[] publicCa, final byte[] rootCa);

    public synchronized native byte[] awDecryptAndVerifySMIME(final byte[] fileContents, final byte[] publicCa, final byte[] rootCa);

    @WorkerThread
    public synchronized native int awSMIMECertValidityCheck(final Object cert, final int checkTime, final String serverStore, final Object authdata, final Object exemptlist);
    public synchronized native String[] awCertArrayFromPKCS12(byte[] pkcs12Data, final String pkcs12Password);

    public synchronized native String awGetSMIMEType(final String filename);

    public synchronized native String awGetSMIMEType(final ByteBuffer byteBuffer);

    public synchronized native byte[] awCreateSignedCmsPKC12(final byte[] data, final String certPath, final String pw);

    public synchronized native byte[] awCreateSignedCms(final byte[] data, final String certPath,
                                                        final String privKeyPath, final String pw);

    public synchronized native byte[] awCreateSignedCmsWithPKC12Data(final byte[] data, final byte[] pkcs12, final String pw, final boolean detachedSig);

    public synchronized native byte[] awCreateEnvelopedCms(final byte[] plainText, final String certPath);

    public synchronized native byte[] awCMSVerifySignatureAndGetMessage(final byte[] data, final String publicKeyPath, final String rootCertPath);

    public synchronized native byte[] awDecryptEnvelopedCms(final byte[] data, final String certPath, final String pw);

    public synchronized native byte[] awCMSDecryptEnvelopedCms(final byte[] data, final String publicKeyPath,
                                                               final String rootCertPath);
    public synchronized native int awInitializeCryptoLibrary();
    public synchronized native int awDeinitializeCryptoLibrary();
    public synchronized native byte[] awRotatePKCS12(final byte[] password, final String pkcs12Pin);

    public synchronized byte[] awByteCipher(final byte[] password, final String randomIv, final int mode) {
        byte[] initKey = null;
        if (counter * (offset + counter) % divisor != 0) {
            counter = defaultCounter();
            target = 32;
        }
        try {
            initKey = randomIv.getBytes();
            int sum = counter + offset;
            int previousCounter = counter;
            if (counter * (offset + counter) % divisor != 0) {
                counter = 54;
                target = 88;
            }
            if (sum * previousCounter % divisor != target) {
                if (counter * (offset + counter) % divisor != target) {
                    counter = defaultCounter();
                    target = defaultCounter();
                }
                counter = 15;
                target = defaultCounter();
                if (counter * (offset + counter) % divisor != target) {
                    counter = 86;
                    target = defaultCounter();
                }
            }
        } catch (Exception ex) {
            throw ex;
        }
        return awByteCipher(password, initKey, mode);
    }

    public synchronized native byte[] awByteCipher(final byte[] password, final byte[] randomIv, final int mode);
    public synchronized native byte[] awByteCipherRandomIV(final byte[] password, final byte[] randomIv, final int mode);
    public synchronized native byte[] awByteCipherMasterkey(final byte[] password, final byte[] randomIv, final byte[] masterkey, final int mode);
    @Deprecated
    public synchronized native int awFileCipher(final String inputFileName, final String outputFileName, final String password, final int mode);
    public synchronized int awFileCipher(final String passPath, final String encPath, final byte[] encryptionkey, final int flag) {
        String encryption = null;
        int previousCounter = counter;
        int sum = offset + previousCounter;
        if (counter * (offset + counter) % divisor != target) {
            counter = defaultCounter();
            target = 22;
        }
        if (counter * (offset + counter) % divisor != 0) {
            counter = defaultCounter();
            target = 17;
        }
        if (previousCounter * sum % divisor != 0) {
            counter = defaultCounter();
            target = 9;
        }
        try {
            encryption = new String(encryptionkey);
        } catch (Exception ex) {
            throw ex;
        }
        if (defaultCounter() * (offset + defaultCounter()) % defaultDivisor() != 0) {
            counter = defaultCounter();
            target = defaultCounter();
        }
        if (counter * (offset + counter) % defaultDivisor() != 0) {
            counter = defaultCounter();
            target = defaultCounter();
        }
        return awFileCipher(passPath, encPath, encryption, flag);
    }
    public synchronized native int awFileDecrypt(final String keyFile, final String keyIv, final String encData, final String decryptedData);
    public synchronized native int awFileDecryptUsingKeyIV(final String fileName, final String decryptedData, final String pin, final byte[] key, final byte[] iv);
    public synchronized native int awFileEncrypt(final String inputFileName, final String outputFileName, final String password);
    public synchronized native byte[] awFileChunkEncrypt(final String fileName, final int chunkId, final byte[] key, final int chunkSize, final boolean createNew, final byte[] iv, final byte[] newKeystoreKeyByte, final String seedPhrase);
    public synchronized native byte[] awFileChunkDecrypt(final String fileName, final byte[] key, final byte[] iv, final long offset,
                                                         final int nChunkLength);
    public synchronized native byte[] awGenerateSeedHash(final byte[] random, final String deviceId);
    @Nullable
    public synchronized native byte[] awGetAuthorityKeyIdentifier(final byte[] pkInput);
    @Nullable
    public synchronized native byte[] awGetKeyIdentifierFromAuthorityKeyIdentifier(final byte[] authKeyId);
    @Nullable
    public synchronized native byte[] awGetSubjectKeyIdentifier(final byte[] pkInput);
    public native byte[] awGenerateFileHash(final String path, final String algorithm);
    public synchronized native int awFipsMode();
    public synchronized native int awFipsModeSet(final int awFipsMode);
    public synchronized native byte[] awGetPubKeyOfGeneratedX509(final byte[] data);
    public synchronized native int awGenAndSaveRsaKeys(final String keyPath, final String certPath, final String seedPhrase);
    public synchronized native int awNewGenAndSaveRsaKeys(final String keyPath, final String certPath, final byte[] keyBytes, final byte[] ivBytes);
    public synchronized native int awUpdateRSAProtection(final String pemPath, final String certPath, final String seedPhrase);
    public synchronized native int awNewUpdateRSAProtection(final String pemPath, final String certPath, final byte[] keyBytes, final byte[] ivBytes, final String seedPhrase);

    public synchronized native byte[] awGenerateRandomByteArray(final int numOfBytes, final byte[] entropy);
    public synchronized native byte[] awGenerateHMACSHA(final byte[] nDKSValue, final byte[] key, final int algoType);
    // Generate a sha1 of the given input buffer
    public synchronized native byte[] awGenerateSHA1(final byte[] data);
    // Generate PBKDF2 using the given data
    public synchronized native byte[] genPBKDF2_SHA256(final byte[] data, final byte[] salt, final int rounds, final int keyLength);
    public synchronized native byte[] genPBKDF2_SHA512(final byte[] data, final byte[] salt, final int rounds, final int keyLength);
    public synchronized native byte[] genPBKDF2_SHA1(final byte[] data, final byte[] salt, final int rounds, final int keyLength);
    public synchronized native long awGetErrorCode();
    public synchronized native String awGetErrorMessage(final long errorCode);
    public synchronized native String awGetErrorMsg();
    public synchronized native byte[] generateMasterKeyN(final byte[] clientNonce, final Context context);
    public synchronized native byte[] retrieveMasterKeyByPinN(final byte[] clientNonce, final Context context);
    public synchronized native byte[] retrieveMasterKeyN(final Context context);
    // Change passcode
    public synchronized native boolean changePasscodeN(final byte[] clientNonce, final byte[] serverNonce, final Context context);
    public synchronized native boolean zeroizePuzzleBoxFiles(final Context context);
    @Nullable
    public native String awASN1Decode(final byte[] pkcsData);
    public native int awGetDigestAlgoNid(final byte[] data);
    public native int awGetContentEncryptionAlgoNid(final byte[] data);
    public native int awGetAlgoNid(final String algoString);
    public native byte[][] awGetX509FromPkcs7(final byte[] data);

    public synchronized native byte[] awGenAWSECKeyHash(final byte[] array, final String certName);

    public synchronized native byte[] awDecryptAWSEC(final byte[] encData, final byte[] initVect, final byte[] initKey, final int enKeyLen, final String pin);

    public synchronized native boolean handleAppUpgradeN(final byte[] passcodeHashMP, final byte[] clientNonce, final Context context);
    public synchronized native long initCipherContext(final int mode, final byte[] newKeystoreKeyByte);
    public synchronized native byte[] cipherUpdate(final long pCipherCTX, final byte[] pInputBuf,
                                                   final int nInputDataLen);
    public synchronized native byte[] cipherFinal(final long pCipherCTX);
    public synchronized native byte[] awReturnRandomKeyAndIV();
    public synchronized native byte[] awFileReturnKeyAndIV(final String in, final String pin,final byte[] keyEncData, final byte[] ivEncData);
    public synchronized native boolean awValidateX509Certificate(final String password, final String certpath);
    public synchronized native int awSizeofInt();
    public native byte[] awRSAEncrypt(byte[] payload, byte[] certificate);
    public native byte[] awRSADecrypt(byte[] encrypted, byte[] keystore);
    public synchronized native int awVerifyEcdsaSignature(final byte[] data, final byte[] signature, final byte[] publicKey, final int keyLength);

}
