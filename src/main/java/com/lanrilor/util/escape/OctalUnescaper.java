package com.lanrilor.util.escape;

import java.io.IOException;
import java.io.Writer;

/**
 * Translates octal escape values, from {@code \0} up to {@code \377}.
 */
final class OctalUnescaper extends CharSequenceTranslator {

    @Override
    int translate(final CharSequence input, final int index,
                  final Writer writer) throws IOException {
        final int remaining = input.length() - index - 1; // how many characters left, ignoring the first \
        final StringBuilder builder = new StringBuilder();
        // Only a backslash followed by an octal digit matches. "\8" or a trailing backslash
        // returns 0 and is left to the other translators.
        if (input.charAt(index) == '\\' && remaining > 0 && isOctalDigit(input.charAt(index + 1))) {
            final int next = index + 1;
            final int next2 = index + 2;
            final int next3 = index + 3;

            // we know this is good as we checked it in the if block above
            builder.append(input.charAt(next));

            if (remaining > 1 && isOctalDigit(input.charAt(next2))) {
                builder.append(input.charAt(next2));
                // A third digit is taken only after a leading 0-3, which keeps the value at most
                // \377 (255). "\477" reads as "\47" and leaves the 7 in the input.
                if (remaining > 2 && isZeroToThree(input.charAt(next)) && isOctalDigit(input.charAt(next3))) {
                    builder.append(input.charAt(next3));
                }
            }

            writer.write(Integer.parseInt(builder.toString(), 8));
            // The count includes the backslash, so "\101" writes 'A' and returns 4.
            return 1 + builder.length();
        }
        return 0;
    }

    /**
     * Checks if a character is an octal digit.
     *
     * @param ch the character to check
     *
     * @return {@code true} if the character is an octal digit, else {@code false}
     */
    private boolean isOctalDigit(final char ch) {
        return ch >= '0' && ch <= '7';
    }

    /**
     * Checks if a character is in the range of octal digits that are between 0 and 3 inclusive.
     *
     * @param ch the character to check
     *
     * @return {@code true} if the character is between 0 and 3 inclusive, else {@code false}
     */
    private boolean isZeroToThree(final char ch) {
        return ch >= '0' && ch <= '3';
    }

}
