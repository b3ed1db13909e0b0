package com.lanrilor.util;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Converts passcodes between UTF-8 bytes and chars without going through a String, so the
 * caller can register and wipe both arrays.
 */
public final class CharArrayConverter {

    private CharArrayConverter() {
    }

    public static char[] toChars(byte[] bytes) {
        CharBuffer buffer = StandardCharsets.UTF_8.decode(ByteBuffer.wrap(bytes));
        char[] chars = new char[buffer.remaining()];
        buffer.get(chars);
        return chars;
    }

    public static byte[] toBytes(char[] chars) {
        return CharsetUtils.encodeUtf8(chars);
    }
}
