/*
 * Holds the rolling logger settings in fields that are loaded once from the app's default
 * SharedPreferences when the object is constructed, each with a fixed default when its key is
 * absent. Setters change only the in-memory fields and return this for chaining. Nothing is stored
 * until saveSettings runs; it writes each value that differs from the stored one, always writes
 * the started flag, and then commits. Exceptions from saving are rethrown unchecked through
 * sneakyThrow.
 */
package com.lanrilor.log.rolling;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import text.codepoint.TextShifter;

/*
 * Rolling logger configuration.
 * Parameters include enable or disable logger, log type, limits on size and number of rolling
 * log files.
 */
public class RollingLogConfig {


    /**
     * Byte limit for the live log file, compared with the file length in PersistLogTask.
     */
    public static final int DEFAULT_ROLLING_FILE_SIZE = 350000;
    /**
     * Minutes; RollingLogger.isTimedOut divides the elapsed milliseconds by 60000 before comparing
     * with this value.
     */
    public static final int DEFAULT_LOG_DURATION = 240;    // default log duration is 4 hours i.e  240 min

    private static final int DEFAULT_BACKUP_FILES  = 10;

    private static final String KEY_MAX_BACKUP_FILES = "max_backup_log_files";
    private static final String KEY_MAX_ROLLING_FILE_SIZE = "max_rolling_file_size";
    private static final String KEY_START_ROLLING = "start_rolling";
    private static final String KEY_START_LOGGING_TIME = "start_logging_time";
    private static final String KEY_COMPATIBILITY_MODE = "log_compatibility_mode";

    private static final String KEY_LOG_LEVEL = "log_level";
    private static final String KEY_LOG_DURATION = "log_duration";
    private static final String KEY_LOG_ACTION = "log_action";
    private static final String KEY_LOG_TYPE = "log_type";
    /**
     * Assigned once in the constructor; saveSettings reads the stored values from it to decide
     * which keys to write.
     */
    protected final SharedPreferences prefs;

    private int maxBackupFiles;
    private int maxRollingFileSize;
    private int logDuration;
    private int logAction;
    private int logLevel;
    private int logType;
    private boolean rollingStarted;
    /**
     * Milliseconds since the epoch; 0 means no start time, which RollingLogger treats as timed
     * out.
     */
    private long loggingStartTime;
    private boolean compatibilityMode;

    /**
     * Each field is read once here, so later changes to the stored preferences are not seen by
     * this instance.
     */
    public RollingLogConfig(final Context context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.maxRollingFileSize = prefs.getInt(KEY_MAX_ROLLING_FILE_SIZE, DEFAULT_ROLLING_FILE_SIZE);
        this.maxBackupFiles = prefs.getInt(KEY_MAX_BACKUP_FILES, DEFAULT_BACKUP_FILES);
        this.rollingStarted = prefs.getBoolean(KEY_START_ROLLING, false);
        this.loggingStartTime = prefs.getLong(KEY_START_LOGGING_TIME, 0L);
        this.logAction = prefs.getInt(KEY_LOG_ACTION, LogAction.ACTION_REMOTE);
        this.logType = prefs.getInt(KEY_LOG_TYPE, LogType.TYPE_FIRST);
        this.logLevel = prefs.getInt(KEY_LOG_LEVEL, Log.DEBUG);
        this.logDuration = prefs.getInt(KEY_LOG_DURATION, DEFAULT_LOG_DURATION);
        this.compatibilityMode = prefs.getBoolean(KEY_COMPATIBILITY_MODE, true);
    }

    public int getLogAction() { return logAction; }

    public RollingLogConfig setLogAction(final int action) {
        this.logAction = action;
        return this;
    }

    public RollingLogConfig setLoggingStartTime(long loggingStartTime) {
        this.loggingStartTime = loggingStartTime;
        return this;
    }

    public RollingLogConfig setCompatibilityMode(final boolean compatibilityMode) {
        this.compatibilityMode = compatibilityMode;
        return this;
    }

    public int getLogLevel() { return logLevel; }

    public RollingLogConfig setLogLevel(final int level) {
        this.logLevel = level;
        return this;
    }

    public RollingLogConfig setRollingStarted(boolean rollingStarted) {
        this.rollingStarted = rollingStarted;
        return this;
    }

    /**
     * Widens the stored int minutes to long.
     */
    public long getLogDuration() { return logDuration; }

    public RollingLogConfig setLogDuration(final int duration) {
        this.logDuration = duration;
        return this;
    }

    public int getLogType() { return logType; }

    public RollingLogConfig setLogType(final int type) {
        this.logType = type;
        return this;
    }

    public int getMaxBackupFiles() { return maxBackupFiles; }

    public RollingLogConfig setMaxBackupFiles(final int count) {
        this.maxBackupFiles = count;
        return this;
    }

    public int getMaxRollingFileSize() { return maxRollingFileSize; }

    public RollingLogConfig setMaxRollingFileSize(final int size) {
        this.maxRollingFileSize = size;
        return this;
    }

    public long getLoggingStartTime() { return loggingStartTime;  }

    public boolean isRollingStarted() { return rollingStarted; }

    public boolean isCompatibilityMode() { return compatibilityMode; }

    /**
     * Writes only the changed settings and waits for commit to finish. Call it after the setters,
     * since they do not persist anything on their own.
     */
    public void saveSettings() {

        try {
            if (this.prefs == null) {
                return;
            }

            // the editor is obtained reflectively
            Method editMethod = SharedPreferences.class.getMethod(TextShifter.shiftWithTriple("", '.', 'X', '\0'));
            SharedPreferences.Editor edit;
            try {
                // Calls the no-argument SharedPreferences method looked up above, whose name comes
                // from TextShifter.shiftWithTriple, and casts its result to an Editor.
                edit = (SharedPreferences.Editor) editMethod.invoke(this.prefs);
            } catch (InvocationTargetException e) {
                // Rethrows the exception raised inside the invoked method instead of its
                // reflective wrapper; the outer catch passes it on.
                throw e.getCause();
            }

            // Each comparison reads the stored value with the same default the constructor uses,
            // so a field that still equals its default is not written while its key is absent. For
            // example, a logLevel of Log.DEBUG with no stored level writes nothing.
            if (this.logAction != this.prefs.getInt(KEY_LOG_ACTION, LogAction.ACTION_REMOTE)) {
                edit.putInt(KEY_LOG_ACTION, this.logAction);
            }

            if (this.logType != this.prefs.getInt(KEY_LOG_TYPE, LogType.TYPE_FIRST)) {
                edit.putInt(KEY_LOG_TYPE, this.logType);
            }

            if (this.logLevel != this.prefs.getInt(KEY_LOG_LEVEL, Log.DEBUG)) {
                edit.putInt(KEY_LOG_LEVEL, this.logLevel);
            }

            if (this.maxBackupFiles != this.prefs.getInt(KEY_MAX_BACKUP_FILES, DEFAULT_BACKUP_FILES)) {
                edit.putInt(KEY_MAX_BACKUP_FILES, this.maxBackupFiles);
            }

            if (this.maxRollingFileSize != this.prefs.getInt(KEY_MAX_ROLLING_FILE_SIZE,
                    DEFAULT_ROLLING_FILE_SIZE)) {
                edit.putInt(KEY_MAX_ROLLING_FILE_SIZE, this.maxRollingFileSize);
            }

            if (this.logDuration != this.prefs.getInt(KEY_LOG_DURATION, DEFAULT_LOG_DURATION)) {
                edit.putInt(KEY_LOG_DURATION, this.logDuration);
            }

            if (this.loggingStartTime != this.prefs.getLong(KEY_START_LOGGING_TIME, 0L)) {
                edit.putLong(KEY_START_LOGGING_TIME, this.loggingStartTime);
            }

            if (this.compatibilityMode != this.prefs.getBoolean(KEY_COMPATIBILITY_MODE, true)) {
                edit.putBoolean(KEY_COMPATIBILITY_MODE, this.compatibilityMode);
            }

            // The started flag is written every time, whether it changed or not.
            edit.putBoolean(KEY_START_ROLLING, this.rollingStarted);
            edit.commit();
        } catch (Throwable t) {
            // Any Throwable, checked or not, leaves this method unwrapped.
            throw sneakyThrow(t);
        }

    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static class ConfigFactory {

        /**
         * Returns a new instance on each call, which reads the preferences again.
         */
        public static RollingLogConfig create(final Context ctx) {

            return new RollingLogConfig(ctx);

        }
    }

    /**
     * Values stored under log_action; the constructor falls back to ACTION_REMOTE.
     */
    public interface LogAction {
        int ACTION_LOCAL = 0;   // Local logging
        int ACTION_REMOTE = 1; // Remote logging
        @Retention(RetentionPolicy.SOURCE)
        @interface LogActionDef {}
    }

    /**
     * Values stored under log_type; the constructor falls back to TYPE_FIRST.
     */
    public interface LogType {
        int TYPE_FIRST = 0;
        int TYPE_SECOND = 1;
        int TYPE_THIRD = 2;
        @Retention(RetentionPolicy.SOURCE)
        @interface LogTypeDef {}
    }

}
