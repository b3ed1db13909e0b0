package com.lanrilor.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date handling for the reports and beacons the SDK sends.
 */
public final class ReportFileUtils {

    private ReportFileUtils() {
    }

    /**
     * Parses a date written in the given pattern (English names, e.g. an HTTP Date header).
     *
     * @return The date, or the current time when the text does not match the pattern.
     */
    public static Date parseDate(String text, String pattern) {
        if (text != null) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(text);
            } catch (ParseException e) {
                AuditLog.warn("ReportFileUtils", "Unparsable date '" + text + "', using the current time");
            }
        }
        return new Date();
    }
}
