package com.lanrilor.util;

/**
 * String helpers.
 */
public class StringUtils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * @return the bytes as lower-case hex, two digits each
     */
    public static String encode(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[2 * i] = HEX[(bytes[i] >> 4) & 0xf];
            out[2 * i + 1] = HEX[bytes[i] & 0xf];
        }
        return new String(out);
    }

    /**
     * @return the bytes read as UTF-8 text
     */
    public static String toUtf8Legacy(byte[] bytes) {
        return new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
    }

    /** @return a copy of the bytes, or null for null */
    public static byte[] copyBytes(byte[] bytes) {
        return bytes == null ? null : bytes.clone();
    }

    /**
     * @return whether the text is Base64 (line breaks allowed) that decodes
     */
    public static boolean isBase64(String text) {
        if (text == null || !text.replaceAll("\\s", "").matches("[A-Za-z0-9+/]*={0,2}")) {
            return false;
        }
        try {
            android.util.Base64.decode(text, android.util.Base64.DEFAULT);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** @return whether the text holds only defined, non-control characters and no lone surrogates */
    public static boolean isValidText(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            if (Character.isISOControl(codePoint) || !Character.isDefined(codePoint)
                    || Character.getType(codePoint) == Character.SURROGATE) {
                return false;
            }
            i += Character.charCount(codePoint);
        }
        return true;
    }
}
