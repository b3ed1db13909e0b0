package com.lanrilor.util.escape;

import java.io.IOException;
import java.io.Writer;

/**
 * Translates escaped Unicode values made of a backslash, one or more {@code u} characters,
 * an optional {@code +} and four hex digits.
 */
final class UnicodeUnescaper extends CharSequenceTranslator {

    @Override
    int translate(final CharSequence input, final int index, final Writer out) throws IOException {
        if (input.charAt(index) == '\\' && index + 1 < input.length() && input.charAt(index + 1) == 'u') {
            // skip optional additional 'u' characters
            int i = 2;
            while (index + i < input.length() && input.charAt(index + i) == 'u') {
                i++;
            }

            // skip an optional '+'
            if (index + i < input.length() && input.charAt(index + i) == '+') {
                i++;
            }

            // now parse the 4 hex digits
            if (index + i + 4 <= input.length()) {
                final CharSequence unicode = input.subSequence(index + i, index + i + 4);
                try {
                    final int value = Integer.parseInt(unicode.toString(), 16);
                    out.write((char) value);
                } catch (final NumberFormatException nfe) {
                    throw new IllegalArgumentException("Unable to parse unicode value: " + unicode, nfe);
                }
                return i + 4;
            }
            throw new IllegalArgumentException("Less than 4 hex digits in unicode value: '" +
                    input.subSequence(index, input.length()) +
                    "' due to end of CharSequence");
        }
        return 0;
    }

}
