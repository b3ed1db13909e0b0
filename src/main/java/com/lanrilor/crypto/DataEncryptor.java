package com.lanrilor.crypto;

/**
 * Encrypts a text into bytes and decrypts such bytes back into the text, with the SDK's data key.
 */
public interface DataEncryptor {

    byte[] encrypt(String data);

    String decrypt(byte[] data);
}
