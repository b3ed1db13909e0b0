/*
 * Converts between char arrays and byte arrays in UTF-8 and ISO-8859-1 without going through
 * String, and checks whether a char array holds only NUL characters. Unmappable characters follow
 * Charset.encode's replacement behaviour and are not reported.
 */
package com.lanrilor.util;

import androidx.annotation.Nullable;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;

public class CharsetUtils {
    @Nullable
    public static byte[] encodeUtf8(char[] src) {
        if (src == null) {
            return null;
        }
        final ByteBuffer utf8Bytes = Charset.forName("UTF-8").encode(CharBuffer.wrap(src));
        // The encoder's backing array can be longer than the bytes it wrote, so only the bytes up
        // to limit() are copied.
        return Arrays.copyOf(utf8Bytes.array(), utf8Bytes.limit());
    }

    public static char[] decodeLatin1(byte[] src) {
        final CharBuffer latin1Chars = Charset.forName("ISO-8859-1").decode(ByteBuffer.wrap(src));
        // Sizing by limit() keeps the array exactly as long as the decoded text, one char per
        // input byte.
        final char[] dst = new char[latin1Chars.limit()];
        latin1Chars.get(dst);
        return dst;
    }

    public static byte[] encodeLatin1(char[] src) {
        final ByteBuffer latin1Bytes = Charset.forName("ISO-8859-1").encode(CharBuffer.wrap(src));
        final byte[] dst = new byte[latin1Bytes.limit()];
        latin1Bytes.get(dst);
        return dst;
    }

    public static boolean isAllNull(char[] str) {
        if (str != null) {
            for (final char item : str) {
                if (item != '\0') {
                    return false;
                }
            }
        }

        // A null or empty array also counts as all NUL.
        return true;
    }
}
