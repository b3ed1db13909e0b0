package com.bradaria.peoplesearch.util;

import android.text.TextUtils;

import com.lanrilor.util.AuditLog;
import com.bradaria.peoplesearch.PeopleSearchApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.logging.FileHandler;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * Utility class to set log level and log messages, also to a log file
 */
public class LogUtils {

    private static final String TAG = "LogUtils";
    /**
     * file logger
     */
    private static Logger fileLogger;

    /**
     * Sets log level.
     *
     * @param level - log level.
     */
    public static void setLevel(int level) {
        AuditLog.setLevel(level);
    }

    /**
     * logs an info message; empty messages are skipped
     *
     * @param   msg     message to be logged.
     */
    public static void logInfo(String msg) {
        if (!TextUtils.isEmpty(msg)) {

            AuditLog.info(msg);
            Logger fileLogger = getLogger();

            if(fileLogger != null) {
                fileLogger.info(msg);
            }
        }
    }

    /**
     * logs the message of an exception as a warning
     *
     * @param   tag     tag to be logged.
     * @param   e       exception to be logged.
     */
    public static void logWarning(String tag, Exception e) {
        // A null exception logs an empty message. In the file, warnings, debug and verbose
        // messages go in at INFO; only errors use SEVERE.
        String message = e != null ? e.getMessage() : "";

        AuditLog.warn(tag, message);
        Logger fileLogger = getLogger();
        if(fileLogger != null) {
            fileLogger.info(message);
        }
    }

    /**
     * logs the message of an exception for debugging
     *
     * @param   tag     tag to be logged.
     * @param   e       exception to be logged.
     */
    public static void logDebug(String tag, Exception e) {
        String message = e != null ? e.getMessage() : "";

        AuditLog.debug(tag, message);
        Logger fileLogger = getLogger();
        if(fileLogger != null) {
            fileLogger.info(message);
        }
    }

    /**
     * logs the message of an exception verbosely
     *
     * @param   tag     tag to be logged.
     * @param   e       exception to be logged.
     */
    public static void logVerbose(String tag, Exception e) {
        String message = e != null ? e.getMessage() : "";

        AuditLog.verbose(tag, message);
        Logger fileLogger = getLogger();
        if(fileLogger != null) {
            fileLogger.info(message);
        }
    }

    /**
     * logs an error message; empty messages are skipped
     *
     * @param   TAG     tag to be logged.
     * @param   msg     msg to be logged.
     */
    public static void logError(String TAG, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            AuditLog.error(TAG, msg);
            Logger fileLogger = getLogger();
            if(fileLogger != null) {
                fileLogger.severe(msg);
            }
        }
    }

    /**
     * logs a warning message
     *
     * @param   TAG     tag to be logged.
     * @param   msg     msg to be logged.
     */
    public static void logWarning(String TAG, String msg) {
        AuditLog.warn(TAG, msg);
        Logger fileLogger = getLogger();

        if(fileLogger != null) {
            fileLogger.info(msg);
        }
    }

    /**
     * logs a message verbosely
     *
     * @param   TAG     tag to be logged.
     * @param   msg     msg to be logged.
     */
    public static void logVerbose(String TAG, String msg) {
        AuditLog.verbose(TAG, msg);
        Logger fileLogger = getLogger();
        if(fileLogger != null) {
            fileLogger.info(msg);
        }
    }

    /**
     * Method to get the file logger
     *
     * @param fileName - {@link String}.
     * @return {@link Logger} - file logger
     */
    private static Logger getFileLogger(String fileName) {
        // The logger is built once and cached until deleteLogFile, so fileName only matters when it is built. If the
        // FileHandler cannot be opened, the logger is cached without it and is not retried.
        if (fileLogger != null) {
            return fileLogger;
        }
        // Logger.getLogger returns the same named instance every time. The cache above ensures the
        // file handler is attached only once, so lines are not duplicated.
        fileLogger = Logger.getLogger("com.bradaria.peoplesearch");
        FileHandler fh;
        try {
            // This block configures the logger with handler and formatter
            fh = new FileHandler(fileName, true);
            fh.setFormatter(new SimpleFormatter());
            fileLogger.addHandler(fh);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return fileLogger;
    }

    /**
     * logs a message with an exception verbosely
     *
     * @param   tag     tag to be logged.
     * @param   msg     message to be logged.
     * @param   e       exception to be logged.
     */
    public static void logVerbose(String tag, String msg, Exception e) {
        AuditLog.verbose(tag, msg, e);

        Logger fileLogger = getLogger();
        if(fileLogger != null) {
            fileLogger.info(msg);
        }
    }

    /**
     * logs the message of an exception as an error
     *
     * @param   tag     tag to be logged.
     * @param   e       exception to be logged.
     */
    public static void logError(String tag, Exception e) {
        String message = e != null ? e.getMessage() : "";

        AuditLog.error(tag, message);
        Logger fileLogger = getLogger();

        if(fileLogger != null) {
            fileLogger.severe(message);
        }
    }

    /**
     * Method to delete the log file
     * @return status whether file got deleted or not
     */
    public static boolean deleteLogFile(){
        // The path must match getLogger and writeToLogFile. Returns false when the file is missing
        // or cannot be deleted.
        String filePath  = PeopleSearchApp.getInstance().getBaseContext().getFilesDir().getPath() + "/VMwareLogs.txt";

        File file = new File(filePath);
        boolean deleted = false;
        if (fileLogger != null) {
            for (java.util.logging.Handler h : fileLogger.getHandlers()) {
                if (h instanceof FileHandler) {
                    fileLogger.removeHandler(h);
                    h.close();
                }
            }
            fileLogger = null;
        }
       try{
           deleted = file.delete();

       }catch(SecurityException e){
           logError(TAG,e.getMessage());
       }

        return deleted;
    }

    /**
     * logs an error message with an exception
     *
     * @param   TAG     tag to be logged.
     * @param   msg     msg to be logged.
     * @param   e       exception to be logged.
     */
    public static void logError(String TAG, String msg, Exception e) {
        AuditLog.error(TAG, msg, e);
        Logger fileLogger = getLogger();

        if(fileLogger != null) {
            fileLogger.severe(msg);
        }
    }

   /**
    * Returns null until the application instance and its base context exist. Messages logged
    * before then reach no file.
    */
   private static Logger getLogger(){

       Logger fileLogger = null;
       if(PeopleSearchApp.getInstance()!=null && PeopleSearchApp.getInstance().getBaseContext()!= null) {
           String filePath  = PeopleSearchApp.getInstance().getBaseContext().getFilesDir().getPath() + "/VMwareLogs.txt";

           fileLogger = getFileLogger(filePath);
       }

        return fileLogger;
    }

    public static void writeToLogFile(String logStr) {
        // Needs the application instance, with no null check here. Appends the string as given,
        // with no newline or formatter, in the platform default charset.
        String filePath  = PeopleSearchApp.getInstance().getBaseContext().getFilesDir().getPath() + "/VMwareLogs.txt";

        File file = new File(filePath);

        FileOutputStream outStream = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }

            outStream = new FileOutputStream(file, true);
            OutputStreamWriter outWriter = new OutputStreamWriter(outStream);
            outWriter.append(logStr);
            outWriter.flush();

        } catch (IOException e) {
            logError(TAG,"Exception occurred during writing a file");
        }finally{
            try{
                // outStream is still null if opening failed; the resulting NullPointerException is
                // caught below.
                outStream.close();
            }catch(IOException | NullPointerException e){
                logError(TAG,"Exception occurred during closing outStream");
            }
        }
    }
}
