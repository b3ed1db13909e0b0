/*
 * Exposes a shared empty byte array and a tag taken from AWCipher's simple name through static
 * getters.
 */
package com.lanrilor.crypto;

public final class CryptoConstants {
    private static final String CIPHER_TRANSFORMATION = "AES/GCM/NoPadding";
    private static final byte[] EMPTY_BYTES = {};
    private static final String CLASS_TAG = AWCipher.class.getSimpleName();

    public static final byte[] getEmptyBytes() { return EMPTY_BYTES; }

    public static final String getClassTag() { return CLASS_TAG; }
}
