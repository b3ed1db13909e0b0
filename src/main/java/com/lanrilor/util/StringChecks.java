/*
 * String helpers for splitting strings and for judging passwords. Most String overloads return a
 * fixed answer for null, then convert to a char array and delegate. isWeakPassword flags three
 * consecutive character codes rising or falling by one, or two equal neighbours. isStrongSequence
 * needs two whole-string regex matches to both succeed.
 */
package com.lanrilor.util;

import java.util.regex.Pattern;

/**
 * Helper functions for dealing with String tasks.
 */
public final class StringChecks {


    public static final String EMPTY = "";

    private StringChecks() {
        // This class is never instantiated.
    }

    /**
     * A null or empty str is returned unchanged, a null separator returns str, and an empty
     * separator returns an empty string. Otherwise the text before the first match is returned:
     * for example, ("a.b.c", ".") gives "a".
     */
    public static String substringBefore(String str, String separator) {
        if (isEmpty(str) || separator == null) {
            return str;
        }
        if (separator.isEmpty()) {
            return EMPTY;
        }
        int pos = str.indexOf(separator);
        if (pos == -1) {
            return str;
        }
        return str.substring(0, pos);
    }

    public static boolean isEmpty(final CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    /**
     * Null entries in searchStrings are skipped. An empty search string matches any non-empty
     * string, since startsWith("") is true.
     */
    public static boolean startsWithAny(String string, String... searchStrings) {
        if (isEmpty(string) || searchStrings == null || searchStrings.length == 0) {
            return false;
        }
        for (String searchString : searchStrings) {
            if (searchString != null && string.startsWith(searchString)) {
                return true;
            }
        }
        return false;
    }


    public static boolean hasSequenceOrRepeat(char[] pass) {
        return hasAscendingRun(pass) || hasDescendingRun(pass);
    }

    public static boolean hasDescendingRun(char[] pass) {

        if (pass == null || pass.length < 3) {
            return false;
        }

        // Each i checks the window from i-2 to i, so "cba" or "x987" is found. The char arithmetic
        // widens to int before comparing.
        for (int i = 2; i < pass.length; ++i) {
            if (pass[i] == pass[i - 1] - 1 && pass[i - 1] == pass[i - 2] - 1) {
                return true;
            }
        }
        return false;
    }

    public static boolean matchesCharPattern2(String password) {
        if (password == null) {
            return false;
        }
        return matchesCharPattern2(password.toCharArray());
    }

    public static boolean matchesCharPattern2(char[] password) {

        if (password == null) {
            return false;
        }

        final String pass = String.valueOf(password);
        // Pattern.matches requires the whole string to match, not just part of it.
        return Pattern.matches("", pass);
    }

    /**
     * Unlike the other checks, null counts as weak here. The char[] version also returns true when
     * ArrayUtils.isEmpty reports the array empty.
     */
    public static boolean isWeakPassword(String password) {
        if (password == null) {
            return true;
        }
        return isWeakPassword(password.toCharArray());
    }

    public static boolean isWeakPassword(char[] password) {
        if (ArrayUtils.isEmpty(password)) {
            return true;
        }
        // For example, "abd" passes both tests, "abc" fails the ascending-run test, and "aab"
        // fails the repeated-character test.
        return hasSequenceOrRepeat(password) || hasRepeatedChar(password);
    }

    public static boolean matchesCharPatternNonNull(String password) {
        if (password == null) {
            return false;
        }
        return matchesCharPatternNonNull(password.toCharArray());
    }

    public static boolean matchesCharPatternNonNull(char[] password) {
        if (password == null) {
            return false;
        }
        final String pass = String.valueOf(password);
        return Pattern.matches("", pass);
    }


    public static boolean matchesCharPattern(final char[] pass) {
        if (pass == null) {
            return false;
        }
        return Pattern.matches("", String.valueOf(pass));
    }


    public static boolean matchesCharPattern(final String password) {
        if (password == null) {
            return false;
        }
        return matchesCharPattern(password.toCharArray());
    }

    public static boolean hasAscendingRun(char[] pass) {

        if (pass == null || pass.length < 3) {
            return false;
        }

        for (int i = 2; i < pass.length; ++i) {
            // For "x123", i=3 finds that '3' is '2'+1 and '2' is '1'+1, and returns true; "135"
            // never matches.
            if (pass[i] == pass[i - 1] + 1 && pass[i - 1] == pass[i - 2] + 1) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasSequenceOrRepeat(String pass) {
        if (pass == null) {
            return false;
        }
        return hasAscendingRun(pass) || hasDescendingRun(pass);
    }

    public static boolean hasAscendingRun(String pass) {
        if (pass == null) {
            return false;
        }
        return hasAscendingRun(pass.toCharArray());
    }

    public static boolean hasDescendingRun(String pass) {
        if (pass == null) {
            return false;
        }
        return hasDescendingRun(pass.toCharArray());
    }

    public static boolean isStrongSequence(String password) {

        if (password == null) {
            return false;
        }
        // Each matcher gets its own copy of the characters, and && skips the second match when the
        // first one fails.
        return matchesCharPattern2(password.toCharArray()) && matchesCharPattern(password.toCharArray());
    }

    public static boolean isStrongSequence(char[] password) {
        // A null array makes both matchers return false, so the result is false without throwing.
        return matchesCharPattern2(password) && matchesCharPattern(password);
    }

    public static boolean hasRepeatedChar(String pass) {
        if (pass == null) {
            return false;
        }
        return hasRepeatedChar(pass.toCharArray());
    }

    public static boolean hasRepeatedChar(char[] pass) {
        // Only adjacent equal characters count: "aba" has none, while "abb" has one.
        if (pass == null || pass.length < 2) {
            return false;
        }

        for (int i = 1; i < pass.length; ++i) {
            if (pass[i] == pass[i - 1]) {
                return true;
            }
        }

        return false;
    }
}
