/*
 * Builds one formatted log line when constructed: the level label map is filled first, then
 * buildMessage combines a timestamp, the label for the level and the tag text, plus the stack
 * trace when a throwable is given.
 */
package com.lanrilor.log.rolling;

import android.util.Log;
import android.util.SparseArray;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LogEntry {

    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("");
    private static final String EMPTY_TAG = "";

    private long lastSecond;
    private String cachedTime;
    /**
     * Filled in the constructor; for a level with no entry, SparseArray.get returns null, and that
     * null is what gets passed to String.format.
     */
    private SparseArray<String> levelLabels = new SparseArray<>();
    String message = EMPTY_TAG;

    public LogEntry(String tag, int level, Throwable throwable) {
        levelLabels.put(Log.DEBUG, "");
        levelLabels.put(Log.INFO, "");
        levelLabels.put(Log.ERROR, "");
        levelLabels.put(Log.WARN, "");
        levelLabels.put(Log.VERBOSE, "");
        // Must come after the put calls, because buildMessage reads levelLabels.
        message = buildMessage(tag, level, throwable);
    }

    private String formatTimestamp() {
        // cache the formatted time for the current second
        long thisSecond = System.currentTimeMillis() / 1000;
        // lastSecond starts at 0 in each new entry, so the first call formats the current date and
        // later calls within the same second reuse it.
        if (thisSecond != lastSecond) {
            cachedTime = DATE_FORMAT.format(new Date());
            lastSecond = thisSecond;
        }
        return cachedTime;
    }

    public String getMessage() {
        return message;
    }

    public String buildMessage(final String tag, final int level, final Throwable throwable) {
        String finalMsg = tag;

        if (throwable != null) {
            finalMsg += "\n" + Log.getStackTraceString(throwable);
        }

        return String.format(EMPTY_TAG, formatTimestamp(), levelLabels.get(level), finalMsg);
    }

}
