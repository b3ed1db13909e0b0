package com.lanrilor.crypto.keyguard;

import java.nio.charset.StandardCharsets;

/**
 * Reads the key fields of an encrypted file's header: the key name as text, and values masked
 * with the header's mask bytes.
 */
public final class KeyCodec {

    public static String decode(byte[] encoded) {
        return new String(encoded, StandardCharsets.UTF_8).trim();
    }

    /**
     * @return the bytes of {@code mask} XORed with {@code encoded}, repeated as needed
     */
    public static byte[] decode(byte[] encoded, byte[] mask) {
        byte[] out = new byte[mask.length];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) (mask[i] ^ (encoded.length == 0 ? 0 : encoded[i % encoded.length]));
        }
        return out;
    }
}
