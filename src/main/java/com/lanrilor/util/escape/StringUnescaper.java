/*
 * Turns Java-style escape sequences back into the characters they stand for. unescape collects
 * output in a StringWriter through unescapeTo, which walks the input and, at each position, has
 * translateAt try the octal, Unicode and lookup translators in a fixed order. The first translator
 * that consumes input wins; otherwise the character is copied unchanged. The translator list and
 * replacement table are built once in static blocks and shared read-only by every call.
 */
package com.lanrilor.util.escape;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

final class StringUnescaper {

    /**
     * Escape-to-text table for the lookup translator. The lone backslash entry maps to an empty
     * string, so a backslash before an unlisted character is dropped, turning \q into q, and a
     * trailing backslash disappears.
     */
    private static final Map<CharSequence, CharSequence> replacements;

    static {
        final Map<CharSequence, CharSequence> initialReplacements = new HashMap<>();
        initialReplacements.put("\\b", "\b");
        initialReplacements.put("\\n", "\n");
        initialReplacements.put("\\t", "\t");
        initialReplacements.put("\\f", "\f");
        initialReplacements.put("\\r", "\r");
        initialReplacements.put("\\\\", "\\");
        initialReplacements.put("\\\"", "\"");
        initialReplacements.put("\\\'", "\'");
        initialReplacements.put("\\", "");

        replacements = Collections.unmodifiableMap(initialReplacements);
    }

    private static final List<CharSequenceTranslator> translators;

    static {
        final List<CharSequenceTranslator> initialTranslators = new ArrayList<>();
        initialTranslators.add(new OctalUnescaper());
        initialTranslators.add(new UnicodeUnescaper());
        initialTranslators.add(new LookupTranslator(replacements));

        translators = Collections.unmodifiableList(initialTranslators);
    }

    private StringUnescaper() {
    }

    /**
     * Returns the code points consumed by the first translator that matches, or 0 if none does;
     * each translator here writes nothing when it returns 0.
     */
    private static int translateAt(final String input, final int index, final Writer out) throws IOException {
        for (final CharSequenceTranslator translator : translators) {
            final int consumed = translator.translate(input, index, out);
            if (consumed != 0) {
                return consumed;
            }
        }
        return 0;
    }

    /**
     * <p>Un-escapes a string containing Java style escapes.</p>
     * for the values that are defined in the {@link StringUnescaper#replacements}
     *
     * @param escapedString String to be unescaped
     * @return the unescaped string
     */
    static String unescape(final String escapedString) {
        if (escapedString == null) {
            return null;
        }
        try {
            final StringWriter writer = new StringWriter(escapedString.length() * 2);
            unescapeTo(escapedString, writer);
            return writer.toString();
        } catch (final IOException ioe) {
            // this should never ever happen while writing to a StringWriter
            throw new RuntimeException(ioe);
        }
    }

    private static void unescapeTo(final String input, final Writer out) throws IOException {
        final int len = input.length();
        int i = 0;
        while (i < len) {
            final int consumed = translateAt(input, i, out);
            if (consumed == 0) {
                final char c = input.charAt(i);
                out.write(c);
                i++;
                // A high surrogate and the low surrogate after it are copied together as one code
                // point rather than split across two iterations.
                if (Character.isHighSurrogate(c) && i < len) {
                    final char next = input.charAt(i);
                    if (Character.isLowSurrogate(next)) {
                        out.write(next);
                        i++;
                    }
                }
                continue;
            }
            // advance past the code points consumed by the translator
            for (int j = 0; j < consumed; j++) {
                // Example: for \101 the octal translator writes A and returns 4, and four
                // single-char code points move i past the whole escape.
                i += Character.charCount(Character.codePointAt(input, i));
            }
        }
    }

    /**
     * Translates a value using a lookup table.
     */
    private static class LookupTranslator extends CharSequenceTranslator {

        private final Map<String, String> lookupMap;
        /**
         * First characters of all keys, so most positions are rejected before any substring is
         * built.
         */
        private final HashSet<Character> prefixSet;
        /**
         * Bounds for the greedy search; with an empty table, prefixSet is also empty, so translate
         * returns 0 before these are used.
         */
        private final int shortest;
        private final int longest;

        /**
         * Define the lookup table to be used in translation
         *
         * @param lookup map of escaped sequences to their replacements
         */
        LookupTranslator(final Map<CharSequence, CharSequence> lookup) {
            if (lookup == null) {
                throw new InvalidParameterException("lookupMap cannot be null");
            }
            this.lookupMap = new HashMap<>();
            this.prefixSet = new HashSet<>();
            int currentShortest = Integer.MAX_VALUE;
            int currentLongest = 0;

            for (final Map.Entry<CharSequence, CharSequence> pair : lookup.entrySet()) {
                this.lookupMap.put(pair.getKey().toString(), pair.getValue().toString());
                this.prefixSet.add(pair.getKey().charAt(0));

                final int sz = pair.getKey().length();
                if (sz < currentShortest) {
                    currentShortest = sz;
                }
                if (sz > currentLongest) {
                    currentLongest = sz;
                }
            }
            this.shortest = currentShortest;
            this.longest = currentLongest;
        }

        @Override
        int translate(final CharSequence input, final int index, final Writer out) throws IOException {
            // check if translation exists for the input at position index
            if (prefixSet.contains(input.charAt(index))) {
                int max = longest;
                // Near the end of the input the window shrinks to the remaining chars, so
                // subSequence never reads past the input.
                if (index + longest > input.length()) {
                    max = input.length() - index;
                }
                // implement greedy algorithm by trying maximum match first
                for (int i = max; i >= shortest; i--) {
                    // Longest first: for a doubled backslash followed by n, the two-char key wins
                    // and writes one backslash, leaving n as a letter rather than a newline.
                    final CharSequence subSeq = input.subSequence(index, index + i);
                    final String result = lookupMap.get(subSeq.toString());

                    if (result != null) {
                        out.write(result);
                        return i;
                    }
                }
            }
            return 0;
        }

    }

}
