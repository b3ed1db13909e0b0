package com.lanrilor.log.rolling;

import android.content.Context;
import android.util.Log;

import app.beacon.ServerConfig;
import com.lanrilor.log.LogPostMessage;
import com.lanrilor.util.IoUtils;
import com.lanrilor.util.NetworkUtility;

import text.codepoint.TextShifter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * SendRollingLogTask is responsible for sending Rolling logs to API server
 */
public class SendRollingLogTask extends RollingLogTask {

    private static final String TAG = "SendRollingLogTask";
    private ServerConfig endpoint;

    private Context context2;

    public SendRollingLogTask(Context ctx, final ServerConfig endpoint) {
        super(ctx);
        this.endpoint = endpoint;
        this.context2 = ctx;
    }

    public boolean sendBatch(final StringBuilder builder) {
        if (!NetworkUtility.isNetworkConnected(this.context2)) {
            return false;
        }

        boolean sendSuccess = false;

        LogPostMessage logPostMessage = new LogPostMessage(this.context2, endpoint, this.context2.getPackageName(), (byte) 1,
                (byte) 1, builder.toString());
        try {

            Log.d(TAG, "Attaching Rolling logs to logging endpoint endpoint");
            logPostMessage.send();

            if (logPostMessage.getResponseStatusCode() == 200) {
                sendSuccess = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "exception while Attaching Rolling logs to endpoint" + e);
        }

        return sendSuccess;
    }

    /**
     * Send all non-empty log files to the API server.
     * <p>
     * For each file:
     * 1. Read whole file to string buffer
     * 2. Upload it to the API server
     * 3. Delete the file if uploaded successfully.
     */
    void sendRollingLogs() {

        BufferedReader reader = null;
        FileInputStream in = null;
        InputStreamReader stream = null;

        try {

            Log.d(TAG, "Sending Rolling log to server started ");
            final File logDir = getLogDir();

            // the directory check is invoked reflectively
            Method checkMethod = File.class.getMethod(TextShifter.shiftWith("", '\u0082', '\u0002'));
            Object dirCheck;
            try {
                dirCheck = checkMethod.invoke(logDir);
            } catch (InvocationTargetException e) {
                throw sneakyThrow(e.getCause());
            }

            if ((Boolean) dirCheck) {

                File[] files = logDir.listFiles();
                Log.d(TAG, " Number of Rolling log files need to be send to server " + files.length);

                if (files != null && files.length >= 0) {

                    for (File f : files) {

                        if (f.length() != 0) {

                            Log.d(TAG, "Sending Rolling logs to server " + f.getName() + ", bytes = " + f.length());
                            StringBuilder sb = new StringBuilder(RollingLogConfig.DEFAULT_ROLLING_FILE_SIZE);
                            in = new FileInputStream(f);
                            stream = new InputStreamReader(in);
                            reader = new BufferedReader(stream);
                            String line;

                            while ((line = reader.readLine()) != null) {
                                // normalize line endings by adding \r\n to the end of every line
                                sb.append(line).append("\r\n");
                            }
                            // Closing the reader closes this file's streams before the next file opens.
                            IoUtils.closeQuietly(reader);

                            // remove the file once it has been sent
                            if (sendBatch(sb) && f.exists()) {
                                Log.d(TAG, " Rolling logs to server has been sent " + f.getName());
                                f.delete();
                            }

                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "dispatchCollectedLogs() exception " + e);
        } finally {
            IoUtils.closeQuietly(reader);
            IoUtils.closeQuietly(stream);
            IoUtils.closeQuietly(in);
        }
    }

    @Override
    public void run() {
        sendRollingLogs();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
