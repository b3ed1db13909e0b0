/*
 * Acts as an uncaught-exception handler. It writes a crash report file into the directory given by
 * CrashLogSender.getFilesDirPath, then hands the exception on to the handler it wraps. The report
 * holds device manufacturer and model, fields split from the first stack-trace line, and the full
 * trace. A failure to write the file is logged and does not stop the hand-off.
 */
package com.lanrilor.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import com.lanrilor.util.AuditLog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Random;

/**
 * Default crash handler that creates and stores the crash files to request directory.
 */
public class CrashReportHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Receives every exception after the report is written, so it must be non-null.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    public CrashReportHandler(Context context, Thread.UncaughtExceptionHandler defaultHandler) {
        this.defaultHandler = defaultHandler;
        this.context = context;
    }

    @Override
    @SuppressLint("NewApi")
    public void uncaughtException(Thread thread, Throwable exception) {
        StringWriter stackTrace = new StringWriter();
        exception.printStackTrace(new PrintWriter(stackTrace));
        try {
            // nextInt(99999) gives 0 to 99998, so names can repeat, and FileWriter then overwrites
            // the earlier file.
            String fileName = "AW-" + Integer.toString(new Random().nextInt(99999));
            String dirPath = CrashLogSender.getFilesDirPath(context);

            AuditLog.warn("Writing unhandled exception to: "
                    + dirPath + "/" + fileName + ".stacktrace");
            BufferedWriter writer = new BufferedWriter(
                    new FileWriter(dirPath + "/" + fileName + ".stacktrace"));

            // Splits the first trace line at each colon. Example:
            // "java.lang.IllegalStateException: bad: inner" gives three parts, so Cause is the
            // class name, Message is " bad", Root Cause is " inner", and the second Message is
            // {null}.
            String[] stackTraceParts = stackTrace.toString().split("\n")[0].split(":");
            int length = stackTraceParts.length;

            String crashReport = "Device Manufacturer : " + Build.MANUFACTURER + "\n" +
                    "Device Model : " + Build.MODEL + "\n" +
                    "Cause : " + ((length > 0) ? stackTraceParts[0] : "{null}") + "\n" +
                    "Message : " + ((length > 1) ? stackTraceParts[1] : "{null}") + "\n" +
                    "Root Cause : " + ((length >= 3) ? stackTraceParts[2] : "{null}") + "\n" +
                    "Message : " + ((length >= 4) ? stackTraceParts[3] : "{null}") +
                    ((length >= 5) ? " :" + stackTraceParts[4] : "") + "\n" +
                    "StackTrace : " + "\n" +
                    stackTrace.toString();
            writer.write(crashReport);
            writer.flush();
            writer.close();

            // set the permission
            File f = new File(dirPath + "/" + fileName + ".stacktrace");
            if (f.exists()) {
                // Limits read permission to the file's owner.
                f.setReadable(true, true);
            }
        } catch (Exception ex) {
            // Catching here ensures the wrapped handler below still runs when writing fails.
            AuditLog.warn("Exception while catching generic DefaultExceptionHandler", ex.getMessage());
        }
        AuditLog.warn(stackTrace.toString());
        defaultHandler.uncaughtException(thread, exception);
    }
}
