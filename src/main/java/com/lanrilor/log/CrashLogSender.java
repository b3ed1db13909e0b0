package com.lanrilor.log;

import android.content.Context;

import app.beacon.ServerConfig;

import com.lanrilor.core.MdmNetworkUtils;
import com.lanrilor.util.AuditLog;

import text.codepoint.TextShifter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

public class CrashLogSender {
    public static final byte PRIORITY_LOW = 1;
    public static final byte PRIORITY_MEDIUM = 2;
    public static final byte PRIORITY_HIGH = 3;
    public static final byte TYPE_SYSTEM = 1;
    public static final byte TYPE_CRASH = 2;
    public static final byte TYPE_OTHER = 3;
    public static final String LINE_SEPARATOR = "\r\n";
    public static final int MAX_LOG_FILE_SIZE = 1048576;
    public static final int MAX_LOG_LINES = 50000;
    public static final String LOGGING_PATH_FORMAT = "/deviceservices/awmdmsdk/v2/platform/5/uid/%s/logging";

    public static String getFilesDirPath(Context context) {
        return context.getApplicationContext().getFilesDir().toString();
    }

    public static void sendCrashLogs(Context context, ServerConfig config) throws Throwable {
        if (!MdmNetworkUtils.isNetworkConnected(context)) {
            AuditLog.warn("Error sending crash log. Network not available!!");
            return;
        }
        File logDirectory = new File(getFilesDirPath(context));
        // File methods are resolved by encoded name and invoked reflectively
        Method fileCheck =  File.class.getMethod(TextShifter.shiftInternTriple("", 'r', '\u00de', '\u0002'));
        Object[] args = new Object[0];
        boolean checkResult;
        try {
            checkResult = (Boolean) fileCheck.invoke(logDirectory,  args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        if (!checkResult) {
            return;
        }
        StringBuilder logsString = new StringBuilder();
        List<File> readFiles = new ArrayList<>();

        for (String file : logDirectory.list()) {
            File logFile = new File(logDirectory + "/" + file);

            if (file.matches("AW-[0-9]+\\.stacktrace")) {
                fileCheck = File.class.getMethod(TextShifter.shiftInternTriple("", '\u00a1', '\u001c', '\u0003'));
                args = new Object[0];
                try {
                    checkResult = (Boolean) fileCheck.invoke(logFile, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                if (!checkResult) {
                    try {
                        BufferedReader reader = new BufferedReader(new FileReader(logFile));

                        while (true) {
                            String line;
                            if ((line = reader.readLine()) == null) {
                                reader.close();
                                readFiles.add(logFile);
                                break;
                            }
                            logsString.append(line);
                            logsString.append("\r\n");
                        }
                    } catch (IOException e) {
                    }
                }
            }
        }
        String finalLogString = logsString.toString();
        if (finalLogString.length() > 0) {
            LogPostMessage logPostMessage = new LogPostMessage(context, config, context.getPackageName(), (byte) 2, (byte) 3, finalLogString);
            try {
                logPostMessage.send();
                // The crash files are deleted only once the console has taken them.
                if (logPostMessage.getResponseStatusCode() == 200) {
                    for (File readFile : readFiles) {
                        readFile.delete();
                    }
                }
            } catch (Exception e) {
                AuditLog.warn("Error sending crash log. " + e.getMessage());
            }
        }
    }
}
