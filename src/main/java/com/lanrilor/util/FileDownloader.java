package com.lanrilor.util;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.lanrilor.core.ArgumentChecks;
import com.lanrilor.io.ExternalStorageFile;

import text.codepoint.TextShifter;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

/**
 * Runnable which downloads a file to local storage.
 * When the download succeeds or fails, a broadcast with {@link #ACTION_DOWNLOAD_COMPLETE} is sent through the context.
 * The broadcast carries the token used to instantiate the downloader, so several downloads can be told apart.
 */
public class FileDownloader implements Runnable {
    private static final String TAG = "DownloadThread";

    public static final String ACTION_DOWNLOAD_COMPLETE = "com.lanrilor.intent.action.DOWNLOAD_OPERATION_COMPLETE";
    public static final String EXTRA_SUCCEEDED = "succeeded";
    public static final String EXTRA_FILE_PATH = "file_path";
    public static final String EXTRA_DOWNLOAD_TOKEN = "download_token";
    private static final int BUFFER_SIZE = 4096;
    private static final String USER_AGENT_HEADER = "User-Agent";

    private Context context;
    private String destination;
    private URI uri;
    private String token;
    private boolean succeeded = false;
    private String filePath = "";


    public FileDownloader(Context context, String destination, URI uri, String token) {
        ArgumentChecks.requireNonNull(context);
        ArgumentChecks.requireNonNull((Object) destination);
        ArgumentChecks.requireNonNull(uri);
        ArgumentChecks.requireNonNull((Object) token);

        this.context = context;
        this.destination = destination;
        this.uri = uri;
        this.token = token;
    }


    private void writeStream(ExternalStorageFile file, InputStream inputStream) throws IOException {
        if (inputStream == null) return;

        byte[] buffer = new byte[BUFFER_SIZE];
        while (true) {
            int bytesRead = inputStream.read(buffer);
            if (bytesRead == -1) {
                succeeded = true;
                filePath = file.getPath();
                break;
            }

            boolean success = file.write(buffer, bytesRead, true);
            if (!success) {
                AuditLog.warn("Unable to write the received bytes from the server to the file.");
                succeeded = false;
                break;
            }
        }
    }


    /**
     * Retrieve the contents of the file specified in the URI.
     *
     * @return the response stream, or {@code null} if the download could not be started
     * @throws IOException
     */
    public InputStream openStream() throws IOException {
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        try {
            URL url = this.uri.toURL();
            // the connection methods are looked up by encoded name
            connection = (HttpURLConnection) invoke(URL.class, TextShifter.decode("", '\u008b', 'Z', '\u0002'), url);

            connection.setRequestProperty(USER_AGENT_HEADER, "LanriLor");
            int responseCode = (Integer) invoke(HttpURLConnection.class, TextShifter.decode("", '\u00d1', '\u0004'), connection);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = connection.getInputStream();
            } else {
                int loggedCode = (Integer) invoke(HttpURLConnection.class, TextShifter.decode("", '\f', 'x', '\u0001'), connection);
                AuditLog.error(TAG, "Response code is: " + loggedCode);
            }
        } catch (MalformedURLException e1) {
            AuditLog.error(TAG, "Exception due to improper download URL");
        } finally {
            // A returned stream still reads from the connection, so it stays open.
            if (null != connection && null == inputStream) connection.disconnect();
        }
        return inputStream;
    }

    /**
     * Calls the named no-argument method on the target and rethrows whatever the call throws.
     */
    private static Object invoke(Class<?> type, String methodName, Object target) {
        try {
            return type.getMethod(methodName).invoke(target);
        } catch (InvocationTargetException e) {
            throw sneakyThrow(e.getCause());
        } catch (NoSuchMethodException | IllegalAccessException e) {
            throw sneakyThrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public boolean getSucceeded() {
        return succeeded;
    }

    public String getFilePath() {
        return filePath;
    }

    @Override
    public void run() {
        PowerManager.WakeLock wl = null;
        try {
            // keep the CPU awake while the download runs
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "LanriLor");
            wl.acquire();
            ExternalStorageFile file = new ExternalStorageFile(context, destination, null);
            if (file.exists2()) file.delete();

            InputStream inputStream = openStream();
            writeStream(file, inputStream);
            IoUtils.closeQuietly(inputStream);
        } catch (Exception e) {
            AuditLog.error("Error in completing download.", e);
            succeeded = false;
        } finally {
            if (wl != null) wl.release();
            sendCompletionBroadcast();
        }
    }

    public void sendCompletionBroadcast() {
        Intent intent = new Intent(ACTION_DOWNLOAD_COMPLETE);
        intent.putExtra(EXTRA_DOWNLOAD_TOKEN, token);
        intent.putExtra(EXTRA_SUCCEEDED, getSucceeded());
        if (getSucceeded()) intent.putExtra(EXTRA_FILE_PATH, getFilePath());
        context.sendBroadcast(intent);
    }
}
