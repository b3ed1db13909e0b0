/*
 * Declares the contract of a crypto engine: hashing, digests and MACs, encryption and decryption
 * of bytes, chars, strings and files, signing and signature checks, key derivation, key
 * unwrapping, public key loading and key wiping. It holds no code, so every behavior rests on the
 * implementing class. Several methods carry @Deprecated, which makes the compiler warn at each
 * call site.
 */
package com.lanrilor.crypto.openssl;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.concurrent.locks.Lock;

public interface OpenSSLEngine {

    /**
     * A file name constant shared by all implementations; interface fields are implicitly public
     * static final.
     */
    String PUBLIC_KEY_FILE_NAME = "fipsOpenSSlRSAPub.enc";

    String getDeviceKey();

    @Deprecated
    String hashStringLegacy(String toHash);

    @Deprecated
    String hashBytesLegacy(byte[] toHash);

    String encryptWithKeyVersion(byte[] cleartext, byte[] publicKey, short keyVersion);

    /**
     * Takes an Android Context, as do loadPublicKey, getProviderName and getProviderVersion.
     */
    void initialize(Context context);

    /**
     * No file method declares a checked exception, so an implementation cannot throw IOException
     * from them and must handle or wrap I/O failures.
     */
    void encryptFile(File input, File output);

    @Deprecated
    void encryptFileLegacy(File input, File output, String key);

    @Deprecated
    void encryptFileWithIterations(File input, File output, String key, int i);

    void encryptFileWithKey(File input, File output, byte[] key);

    void encryptFileWithKeyAndIterations(File input, File output, byte[] _key, int i);

    boolean verifySignature(String message, String signature, String digest, String algorithm);

    boolean verifyStringWithKey(String ciphertext, byte[] key);

    /**
     * Takes the key length, salt, an int, a disk flag, input and output pass bytes and the target
     * file, and returns a byte array.
     */
    byte[] generateKeyFile(int keyLength, byte[] salt, int i, boolean isDiskCrypto, byte[] passInput, byte[] passOutput, File outKeyFile);

    byte[] hashFile(File file, OpenSSLHashAlgorithms algo);

    byte[] loadPublicKey(@Nullable String certName, Context context);

    @Deprecated
    byte[] decryptStringLegacy(String ciphertext, String key);

    @Deprecated
    byte[] decryptTextWithSalt(String rsaCipher, String salt, String newEncoding);

    @Deprecated
    byte[] decryptBytesLegacy(String rsaCipher, byte[] salt, int i);

    byte[] encryptBytesWithAlgorithms(byte[] rsaCipher, String encoding, String key);

    byte[] encryptBytesWithAlgorithmsAndMode(byte[] rsaCipher, String newEncoding, String iterations, String outputAlgo);

    byte[] encryptBytes(@NonNull byte[] rsaCipher, @NonNull byte[] outputAlgo);

    byte[] encryptBytesWithLength(byte[] rsaCipher, byte[] inputKey, int outputAlgo);

    byte[] encryptBytesWithEncoding(byte[] rsaCipher, byte[] inputKey, String outputAlgo);

    byte[] encryptBytesWithOptions(byte[] rsaCipher, byte[] inputKey, String outputAlgo, boolean newEncoding);

    byte[] encryptBytesWithIv(byte[] rsaCipher, byte[] iv, byte[] inputKey);

    byte[] encryptCharsWithLength(char[] toEncrypt, byte[] key, int keySize);

    @Deprecated
    String getProviderName(Context context);

    @Deprecated
    String decryptToStringLegacy(byte[] bytes, String key);

    boolean isKeyPresent(String keyName);

    boolean matchesKey(String outputKey, String alias);

    boolean verifyBytes(byte[] rsaCipher);

    byte[] generateRandomBytes();

    @Deprecated
    byte[] decryptStringWithKey(String ciphertext, byte[] bytes);

    byte[] decryptBytesWithAlgorithms(byte[] rsaCipher, String newEncoding, String name);

    byte[] decryptBytes(byte[] rsaCipher, byte[] inputKey);

    byte[] decryptBytesWithLength(byte[] rsaCipher, byte[] iv, int outputAlgo);

    byte[] decryptBytesWithIv(byte[] rsaCipher, byte[] key, byte[] iv);

    String[] splitDecrypted(byte[] decrypted, String newEncoding);

    @Deprecated
    String getProviderVersion(Context context);

    @Deprecated
    String getKeyHash(String alias);

    @Deprecated
    String getKeyHashWithSalt(String expectedPassword, String newEncoding);

    /**
     * Returns a java.util.concurrent.locks.Lock; under the Lock contract, a caller that calls lock
     * must call unlock itself, usually in a finally block.
     */
    Lock getLock();

    byte[] getDigest(byte[] bytes);

    byte[] getDigestWithAlgorithm(byte[] rsaCipher, String outputAlgo);

    byte[] getDigestWithAlgorithmAndSalt(byte[] bytesData, String outputAlgo, String key);

    byte[] getMac(@NonNull byte[] rsaCipher, @NonNull byte[] outputAlgo);

    @Deprecated
    String getKeyForAlias(String masterKey, String newEncoding);

    @Deprecated
    byte[] getKeyBytesLegacy(String newEncoding);

    byte[] unwrapKey(byte[] wrappedKey);

    @Deprecated
    byte[] unwrapKeyLegacy(byte[] plaintextKey, String key);

    byte[] unwrapKeyWithAlgorithm(byte[] data, String outputAlgo, String key);

    byte[] unwrapKeyWithSalt(byte[] data, byte[] key);

    @Deprecated
    String encryptStringLegacy(String toEncrypt, String newEncoding);

    String encryptToStringWithAlgorithm(byte[] toEncrypt, String newEncoding);

    /**
     * Reports on a key byte array as a boolean; what counts as empty is left to the
     * implementation.
     */
    boolean isEmptyKey(byte[] key);

    byte[] encryptWithAlgorithms(byte[] rsaCipher, String newEncoding, String key);

    byte[] encryptWithKey(byte[] bytes, byte[] plaintextKey);

    /**
     * Returns nothing, so the caller learns only through the array it passed whether its contents
     * changed.
     */
    void wipeKey(byte[] keyBytes);

    boolean compareStrings(String expected, String actual);

    @Deprecated
    byte[] signBytesLegacy(byte[] rsaCipher, String key);

    byte[] signBytes(byte[] rsaCipher, String outputAlgo, String key);

    byte[] signBytesWithKey(byte[] bytes, byte[] publicKey);

    byte[] computeHash(byte[] toHash);

    @Deprecated
    byte[] computeHashWithAlgorithm(byte[] bytes, String outputAlgo);

    byte[] computeHmac(byte[] bytes, byte[] key);

    /**
     * The derive methods each take a byte array and a salt and return a new byte array.
     */
    byte[] deriveKey(byte[] plaintextKey, byte[] salt);

    byte[] deriveSubkey(byte[] rsaCipher, byte[] salt);

    byte[] deriveIv(byte[] bytes, byte[] salt);

}
