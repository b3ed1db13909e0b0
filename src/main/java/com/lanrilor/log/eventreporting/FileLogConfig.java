package com.lanrilor.log.eventreporting;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lanrilor.util.AuditLog;
import com.lanrilor.util.TimeUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import text.codepoint.TextShifter;

public class FileLogConfig implements LogConfig {
    private static final String TAG = "FileLogConfig";
    private static final String FILE_NAME = "niap_logfile";
    private static final String DIR_NAME = "niap";
    private static final String EMPTY = "";

    private Context context;

    public FileLogConfig(Context context) {
        this.context = context.getApplicationContext();
    }

    private File getOrCreateLogFile(File destDir) {
        try {
            File file = new File(destDir, FILE_NAME);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                    Method method = SharedPreferences.class.getMethod(TextShifter.shiftWithTriple("''-9", '\'', '\u00e4', '\u0002'));
                    Object editor;
                    try {
                        editor = method.invoke(preferences);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    //Since this is the begin of 2 month cycle, persisting time
                    ((SharedPreferences.Editor) editor).putLong(EMPTY, System.currentTimeMillis()).commit();
                } catch (IOException e) {
                    AuditLog.warn(TAG, "not able to create the log file");
                    throw new RuntimeException("not able to create the log file");
                }
            }
            return file;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private File getLogDirectory() {
        File destDir = new File(context.getFilesDir(), DIR_NAME);
        if (!destDir.exists()) {
            destDir.mkdir();
        }
        return destDir;
    }

    @Override
    public long getSendInterval() {
        return TimeUtils.daysToMillis(60);
    }

    @Override
    public long getLastSendTime() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getLong(EMPTY, System.currentTimeMillis());
    }

    @Override
    public File getLogFile() {
        return getOrCreateLogFile(getLogDirectory());
    }

    @Override
    public int getMaxFileSize() {
        return 10 * 1024 * 1024;
    }

    // Rethrows any throwable without having to declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
