/*
 * Base Runnable for the rolling log tasks; it gives them the log directory and file path under the
 * app's files directory.
 */
package com.lanrilor.log.rolling;

import android.content.Context;

import java.io.File;

abstract public class RollingLogTask implements Runnable {

    public static final String DIR_NAME = "Logs";
    public static final String FILE_NAME = "RollingLogs.txt";

    /**
     * Static, so every task shares it and each new task replaces it.
     */
    protected static Context context;

    public RollingLogTask(Context ctx) {
        super();
        this.context = ctx;

    }

    public File getLogDir() {
        return new File(context.getFilesDir(), DIR_NAME);
    }

    public String getLogFilePath() {
        return getLogDir() + File.separator + FILE_NAME;
    }

}
