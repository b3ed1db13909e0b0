/*
 * Holds date bounds and time-unit constants, with helpers that turn minutes or days into
 * milliseconds and re-express a Date through a default-zone Calendar.
 */
package com.lanrilor.util;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {
    public static final Date EPOCH_DATE = new Date(0L);
    public static final Date MAX_DATE = new Date(253402214400000L);
    public static final long MINUTES_PER_HOUR = 60L;
    public static final long HOURS_PER_DAY = 24L;
    public static final long SECONDS_PER_MINUTE = 60L;
    private static final long MILLIS_PER_SECOND = 1000L;

    public static long minutesToMillis(long minutes) {
        // For example, 2 minutes gives 2 * 60 * 1000 = 120000.
        return minutes * SECONDS_PER_MINUTE * MILLIS_PER_SECOND;
    }


    public static long daysToMillis(long days) {
        // One day becomes 1440 minutes, then 86400000 milliseconds.
        return minutesToMillis(days * HOURS_PER_DAY * MINUTES_PER_HOUR);
    }

    public static Date withDefaultTimeZone(Date date) {
        Calendar monthCal = Calendar.getInstance();
        monthCal.setTime(date);
        // Changing the zone after setTime keeps the instant, so the result holds the same
        // milliseconds as date.
        monthCal.setTimeZone(TimeZone.getDefault());
        return monthCal.getTime();
    }

}
