package com.lanrilor.core;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The moment it is made, written as an HTTP date (RFC 1123, GMT), as sent in the Date header and
 * signed in the HMAC header.
 */
public class LanriLorDate implements Serializable
{
    private final long millis = Clock.INSTANCE.getCurrentTimeMillis();

    public String getFormattedDate()
    {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(millis));
    }
}
