package com.lanrilor.log;

import android.content.Context;

import app.beacon.ServerConfig;

import com.lanrilor.core.MdmNetworkUtils;
import com.lanrilor.util.AuditLog;
import com.lanrilor.util.IoUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import text.codepoint.TextShifter;

/**
 * Wraps the device information and sends it to the log endpoint.
 */
public abstract class DeviceLogSender {
    public static final float VERSION = 0.1f;
    private static HashMap<String, String> appData = new HashMap<String, String>();
    private static boolean sendOnWifiOnly = false;
    private static ServerConfig channel = null;
    private static Context context = null;
    protected static String appId = "";

    public DeviceLogSender(Context context, ServerConfig channel, String appId) {
        DeviceLogSender.appId = appId;
        DeviceLogSender.context = context;
        DeviceLogSender.channel = channel;
        DeviceLogSender.sendOnWifiOnly = false;
    }

    private void sendLog(StringBuilder payload) {
        if(sendOnWifiOnly && !MdmNetworkUtils.isWifiConnected(context)) {
            AuditLog.warn("DeviceLog can not be sent as device is not connected to Wifi");
        } else {
            LogPostMessage logPostMessage = new LogPostMessage(context, channel,
                    appId, (byte) 3, (byte) 1,
                    payload.toString());
            try {
                AuditLog.info("DeviceLog.send before send");
                logPostMessage.send();
            } catch (Exception e) {
                AuditLog.info("DeviceLog.send exception: " + e);
            }
            AuditLog.info("DeviceLog.send exit");
        }
    }

    public String getAppData() {
        return appData.get(appId);
    }

    public void putAppData(String appId, String logData) {
        if(appData.get(appId) != null) {
            appData.remove(appId);
        }
        if (logData.length() != 0) {
            appData.put(appId, logData);
        }
    }

    public void send(boolean sendOnWifiOnly) throws Throwable {
        DeviceLogSender.sendOnWifiOnly = sendOnWifiOnly;
        Thread sendThread = new Thread() {
            @Override
            public void run() {
                AuditLog.info("DeviceLog.sendDeviceLog: start; ");

                StringBuilder payload = new StringBuilder();

                StringBuilder msg = new StringBuilder("*****************************************************************\r\n");
                msg.append("*\r\n");
                msg.append("* Exampleco App Diagnostics \r\n");
                msg.append("* Version : " + VERSION + "\r\n");
                msg.append("* Application Id : " + appId + "\r\n");
                msg.append("* Timestamp : " + new Date() + "\r\n");
                msg.append("*\r\n");
                msg.append("*****************************************************************\r\n");

                StringBuilder logcatInfo = readLogcat();   // This is the biggest chunk so it goes last
                StringBuilder deviceInfo = getDeviceInfo();
                StringBuilder appInfo = getAppInfo();
                StringBuilder systemInfo = getSystemInfo();

                payload.append(msg);
                payload.append("\r\n").append(deviceInfo);
                payload.append("\r\n").append(systemInfo);
                payload.append("\r\n").append(appInfo);
                payload.append("\r\n");

                String appDataLog = getAppData();
                String logCount = " 4. Logcat logs from device\r\n";
                if(appDataLog != null) {
                    payload.append(" 4. Log data from Application\r\n");
                    payload.append("=============================\r\n");
                    payload.append(appDataLog);
                    payload.append("\r\n\r\n");
                    logCount = " 5. Logcat logs from device\r\n";
                }

                payload.append(logCount);
                payload.append("===========================\r\n");
                payload.append(logcatInfo);

                AuditLog.info("DeviceLog.sendDeviceLog: before send to endpoint");
                sendLog(payload);
                AuditLog.info("DeviceLog.sendDeviceLog: after send to endpoint");

            }
        };

        sendThread.setPriority(Thread.MIN_PRIORITY);

        // thread method looked up by an encoded name and invoked through reflection
        Method threadMethod = Thread.class.getMethod(TextShifter.shift("\u001f\u001f\u000b\u001b\u001c", '\u00e2', '\u008e', '\0'));
        try {
            threadMethod.invoke(sendThread, new Object[0]);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    public StringBuilder readLogcat() {
        StringBuilder sb = new StringBuilder(1048576);
        Process process = null;
        BufferedReader reader = null;

        try {
            List<String> logcatCommand = new ArrayList<String>();
            logcatCommand.add("logcat");
            logcatCommand.add("-d");
            logcatCommand.add("-v");
            logcatCommand.add("time");

            process = Runtime.getRuntime().exec(logcatCommand.toArray(new String[]{}));
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\r\n");
            }
        } catch (Exception e) {
            AuditLog.warn("getDeviceLog failed: ", e);
        } finally {
            if (process != null) {
                process.destroy();
            }

            IoUtils.closeQuietly(reader);
        }
        // keep at most the last 1048576 characters
        int startPosition = Math.max(sb.length() - 1048576, 0);
        if (startPosition > 0) {
            sb.delete(0, startPosition);
        }
        return sb;
    }

    protected abstract StringBuilder getSystemInfo();
    protected abstract StringBuilder getDeviceInfo();
    protected abstract StringBuilder getAppInfo();
}
