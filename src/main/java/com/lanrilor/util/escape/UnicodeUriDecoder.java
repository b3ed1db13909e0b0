package com.lanrilor.util.escape;

import android.net.Uri;

import androidx.annotation.VisibleForTesting;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Decodes Unicode characters in URIs that are specified in the {@code %uXXXX} format.
 **/
public class UnicodeUriDecoder {
    private static String unicodePatternText = "%u[0-9A-F]{4}";
    private static Pattern unicodePattern = Pattern.compile(unicodePatternText, Pattern.CASE_INSENSITIVE);

    /**
     * Decodes escaped characters in a URI in the form of {@code %uXXXX} and
     * "unescapes" any simple escaped characters following Java string escaping rules
     *
     * @param toBeDecoded String to be decoded
     * @return the decoded input
     */
    public static String decodeAndUnescape(String toBeDecoded) {
        return StringUnescaper.unescape(Uri.decode(escapePercentUnicode(toBeDecoded)));
    }

    /**
     * Replaces the leading {@code %} of every {@code %uXXXX} sequence with a backslash,
     * so that the sequence can be unescaped afterwards.
     */
    @VisibleForTesting
    public static String escapePercentUnicode(String toBeEscaped) {
        String escaped;
        Matcher unicodeCharMatcher = unicodePattern.matcher(toBeEscaped);
        StringBuffer escapeBuffer = new StringBuffer();
        while (unicodeCharMatcher.find()) {
            // "\\\\" is one escaped backslash to appendReplacement. The rest of the match holds
            // only the letter u and hex digits, so it is inserted literally.
            unicodeCharMatcher.appendReplacement(escapeBuffer, "\\\\" + unicodeCharMatcher.group().substring(1));
        }
        unicodeCharMatcher.appendTail(escapeBuffer);
        escaped = escapeBuffer.toString();
        return escaped;
    }
}
