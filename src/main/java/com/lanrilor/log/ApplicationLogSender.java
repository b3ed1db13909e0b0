package com.lanrilor.log;

import android.content.Context;

import app.beacon.ServerConfig;

import com.lanrilor.core.MdmNetworkUtils;
import com.lanrilor.util.AuditLog;

import java.io.BufferedReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import text.codepoint.TextShifter;

/**
 * Wraps the application log information and sends it to the log endpoint.
 */
public final class ApplicationLogSender {

    private static boolean sendOnWifiOnly = false;
    private static ServerConfig channel;
    private static String packageName = "";
    private static Context context;

    private ApplicationLogSender() {
    }

    public static synchronized void sendApplicationLogs(Context context, ServerConfig channel, 
                                           String packageName,
                                           BufferedReader input, 
                                           boolean sendOnWifiOnly) throws Throwable {
        ApplicationLogSender.packageName = packageName;
        ApplicationLogSender.sendOnWifiOnly = sendOnWifiOnly;
        ApplicationLogSender.channel = channel;
        ApplicationLogSender.context = context;

        StringBuilder logData = new StringBuilder(1048576);
        StringBuilder applicationInfo = new StringBuilder(" ##### Starting Application Logs for package : " +
                ApplicationLogSender.packageName + " #####\r\n");

        try {
            String line;
            while((line = input.readLine()) != null) {
                logData.append(line).append("\r\n");
            }
            input.close();
        } catch (Exception e) {
            AuditLog.warn("readApplicationLogs failed : ", e);
        }

        applicationInfo.append(logData);
        sendInBackground(applicationInfo);
    }

    public static void sendInBackground(final StringBuilder payload) throws Throwable {
        final Context sendContext = context;
        final ServerConfig sendChannel = channel;
        final String sendPackageName = packageName;
        final boolean sendWifiOnly = sendOnWifiOnly;
        Thread sendThread = new Thread() {
            @Override
            public void run() {
                AuditLog.info("ApplicationLog.sendApplicationLog: start; "
                        + "appVersion: " + sendChannel.getServerName());

                StringBuilder logInfo = payload;

                AuditLog.info("ApplicationLog.sendApplicationLog: before send to endpoint");
                sendPayload(logInfo, sendContext, sendChannel, sendPackageName, sendWifiOnly);
                AuditLog.info("ApplicationLog.sendApplicationLog: after send to endpoint");
            }
        };

        sendThread.setPriority(Thread.MIN_PRIORITY);

        // thread method looked up by an encoded name and invoked through reflection
        Method threadMethod = Thread.class.getMethod(TextShifter.shift("@B0BE", '\u00ed', '\u0002'));
        try {
            threadMethod.invoke(sendThread, new Object[0]);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    private static void sendPayload(StringBuilder payload) {
        sendPayload(payload, context, channel, packageName, sendOnWifiOnly);
    }

    private static void sendPayload(StringBuilder payload, Context context, ServerConfig channel,
                                    String packageName, boolean sendOnWifiOnly) {
        if(sendOnWifiOnly && !MdmNetworkUtils.isWifiConnected(context)) {
            AuditLog.warn("ApplicationLog can not be sent as device is not connected to Wifi");
        } else {
            LogPostMessage logPostMessage = new LogPostMessage(context, channel,
                    packageName, (byte) 1,
                    (byte) 1, payload.toString());

            try {
                AuditLog.info("ApplicationLog.send before send");
                logPostMessage.send();
            } catch (Exception e) {
                AuditLog.info("ApplicationLog.send exception: " + e);
            }

            AuditLog.info("ApplicationLog.send exit");
        }
    }
}
