/*
 * Uploads the accumulated log file once it has grown past the configured maximum size or the send
 * interval has passed since the last send. The file's lines, each one JSON event, are joined into
 * a JSON array and posted with the host and HMAC header from ServerInfoProvider. The file is
 * deleted only when the server answers 201 Created.
 */
package com.lanrilor.log.eventreporting;

import androidx.annotation.VisibleForTesting;

import com.lanrilor.net.BaseMessage;
import com.lanrilor.net.HttpPostMessage;
import com.lanrilor.util.AuditLog;
import com.lanrilor.util.IoUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;

import org.json.JSONArray;
import org.json.JSONException;

class SendTask implements Runnable {
    private static final String TAG = "SendTask";
    private BufferedReader reader;
    private LogConfig config;
    private ServerInfoProvider serverInfo;

    public SendTask(LogConfig config, ServerInfoProvider serverInfo) {
        this.config = config;
        this.serverInfo = serverInfo;
    }

    /**
     * Size is checked first. For example, with a 10 MB cap an 11 MB file is sent at once, whatever
     * the time. Otherwise the elapsed time must be strictly greater than the interval.
     */
    private boolean shouldSend(File logFile) {
        long fileSize = logFile.length();
        long maxFileSize = this.config.getMaxFileSize();
        long timeInterval = this.config.getSendInterval();
        long lastTime = this.config.getLastSendTime();
        long currentTime = System.currentTimeMillis();

        if (fileSize > maxFileSize)
            return true;
        else
            return timeInterval < (currentTime - lastTime);
    }

    /**
     * Any status other than 201, or text that does not parse as a JSON array, returns false and
     * leaves the file in place for a later attempt.
     */
    private boolean sendLogs2(String logs) {
        AuditLog.info(TAG, "sendLogs() called with: " + logs);
        try {
            JSONArray jsonArray = new JSONArray(logs);
            BaseMessage message = createMessage(jsonArray);
            message.send();
            AuditLog.info(TAG, "file send message status code = " + message.getResponseStatusCode());
            return message.getResponseStatusCode() == HttpURLConnection.HTTP_CREATED;
        } catch (JSONException | MalformedURLException e) {
            AuditLog.warn(TAG, "error while sending the log file", e);
            return false;
        }
    }

    @VisibleForTesting
    HttpPostMessage createMessage(JSONArray jsonArray) {
        return new EventSendMessage(this.serverInfo.getHost(), this.serverInfo.getHmacHeader(), jsonArray);
    }


    @Override
    public void run() {
        File logFile = this.config.getLogFile();
        // An empty file is skipped, which also ensures at least one line is read below, so there
        // is always a trailing comma to remove.
        if (logFile != null && logFile.exists() && logFile.length() != 0) {
            StringBuilder logs = new StringBuilder();
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(logFile)));
                String line;
                logs.append("[ ");
                while ((line = reader.readLine()) != null) {
                    logs.append(line).append(",");
                }
                // Replaces the last comma with the closing bracket, so lines a and b become "[
                // a,b]".
                logs.deleteCharAt(logs.length() - 1).append("]");

                // Send once the file is over the max file size or the send interval has
                // passed, and delete it only on a successful send.
                if (shouldSend(logFile) && sendLogs2(logs.toString())) {
                    if (!logFile.delete()) {
                        AuditLog.error(TAG, "log file deletion failed");
                    }
                    AuditLog.info(TAG, "logs sent successfully");
                }
            } catch (IOException e) {
                AuditLog.warn(TAG, "error while sending the log file", e);
            } finally {
                IoUtils.closeQuietly(reader);
            }

        }
    }
}
