package com.lanrilor.util;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.lanrilor.core.task.TaskResult;
import com.lanrilor.login.masterhmac.ServerConnectionTask;
import com.lanrilor.net.HttpGetMessage;
import com.lanrilor.net.HttpRequestUrl;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Class to locate the server that the app is pointed to and broadcast the result.
 */

public class ServerResolutionTask extends AsyncTask<String, Void, Void> {

    /**
     * Tag for every AuditLog entry written by this task.
     */
    private static final String LOG_TAG = "LanriLorResolutionTask";

    /**
     * Broadcast action sent once at the end of every run, whether or not a server was found.
     */
    public static final String ACTION_CONNECTION_TEST_COMPLETE =
            "com.lanrilor.intent.action.CONNECTION_TEST_COMPLETE";
    /**
     * Boolean extra on the broadcast. HOST, SCHEME and PORT are added only when it is true.
     */
    public static final String EXTRA_SUCCEEDED = "succeeded";
    public static final String EXTRA_HOST = "host";
    public static final String EXTRA_SCHEME = "scheme";
    public static final String EXTRA_PORT = "port";

    /**
     * Application context
     */
    private final Context context;

    /**
     * The HTTP User-Agent header to apply to requests.
     */
    private final String userAgent;

    /**
     * Server connection task object for resolving to server via master hmac API.
     */
    private ServerConnectionTask serverConnectionTask;

    /**
     * This is fallback object that will be used to resolve host names if masterhmac API fails.
     */
    private HttpGetMessage httpRequest;

    /*
     * Default user-agent string.
     */
    private static final String DEFAULT_USER_AGENT = "LanriLor Android Agent";

    /**
     * Constructor using the default user-agent.
     *
     * @param context Application context
     */
    public ServerResolutionTask(Context context) {
        // The resolution steps send this as the User-Agent header when no custom agent is given.
        this(context, DEFAULT_USER_AGENT);
    }

    /**
     * Constructor using a custom user-agent.
     *
     * @param context   Application context
     * @param userAgent Custom agent
     */
    public ServerResolutionTask(Context context, String userAgent) {
        // The helper objects are left null here. doInBackground creates them from the first URI on
        // first use.
        this.context = context;
        this.userAgent = userAgent;
    }

    /**
     * Used for unit-testing. This constructor is only expected to be used when you want to unit
     * test the {@link this.ServerResolutionTask} class behavior
     *
     * @param context class
     * @param serverConnectionTask mocked instance of {@link ServerConnectionTask} class
     * @param userAgent type of user agent used for communication with master HMAC.
     * @param httpRequest mocked instance of {@link HttpGetMessage} class
     */
    @VisibleForTesting(otherwise = VisibleForTesting.NONE)
    public ServerResolutionTask(Context context, String userAgent, ServerConnectionTask serverConnectionTask,
                                HttpGetMessage httpRequest) {
        // The helpers passed here are kept, and the ensure* methods then leave them as they are.
        this.context = context;
        this.userAgent = userAgent;
        this.serverConnectionTask = serverConnectionTask;
        this.httpRequest = httpRequest;
    }

    /**
     * Normalize server url to https
     *
     * @param url url to normalize
     * @return normalized url
     */
    @NonNull
    private String normalizeUrl(String url) {
        if (!(url.toLowerCase().trim().startsWith("https"))) {
            return ("https://" + url.trim().replaceFirst("(?i)^http://", ""));
        } else
            return url.toLowerCase().trim();
    }

    /**
     * Method to initialize {@link this.httpRequest} object.
     *
     * @param url server to be initialized with
     */
    private void ensureHttpRequest(final String url) {
        // Created at most once. A later call with another url still reuses the address captured by
        // the first call, or the instance injected by the test constructor.
        if (httpRequest == null) {
            httpRequest = new HttpGetMessage(userAgent) {
                @Override
                public HttpRequestUrl getServerAddress() {
                    return HttpRequestUrl.parse(url, false);
                }
            };
        }
    }

    /**
     * Method to initialize {@link this.serverConnectionTask} object.
     *
     * @param validServer server url to connect to
     */
    private void ensureServerConnectionTask(String validServer) {
        // Left as is when already set, so an injected instance is the one that runs.
        if (serverConnectionTask == null) {
            serverConnectionTask = new ServerConnectionTask(context, validServer, userAgent);
        }
    }


    /**
     * Sends a request to the normalized url; if the server returns 200 the normalized url is
     * returned, else an empty string.
     *
     * @param url server to verify
     * @return the normalized url if reachable, else an empty string
     */
    private String tryReachHost(String url) {
        // Returns "" unless the probe answers exactly 200. Redirects and other 2xx codes count as
        // unreachable.
        String tryUrl = url;
        String onPremiseServerUrl = "";
        tryUrl = normalizeUrl(tryUrl);

        ensureHttpRequest(tryUrl);
        try {
            AuditLog.info(LOG_TAG, "tryReachMessage ");
            httpRequest.send();

            if (HttpURLConnection.HTTP_OK == httpRequest.getResponseStatusCode()) {
                onPremiseServerUrl = tryUrl;

            }
        } catch (MalformedURLException e1) {
            // Only MalformedURLException is handled here. Other exceptions from send() reach the
            // catch in doInBackground, which reports failure.
            AuditLog.warn(LOG_TAG, "tryReachMessage MalformedURLException ", e1);
        }
        return onPremiseServerUrl;
    }

    @Override
    protected Void doInBackground(String... uris) {
        // First, validate the array of URIs...

        if (uris == null || uris.length == 0) {
            // An empty array is rejected the same way as null, before any network work or
            // broadcast.
            throw new NullPointerException("Must pass at least one URI string.");
        }

        // Should proceed in the following order:
        //  1) Try the server connection task
        //  2) On result code 42, try reaching the host directly.

        TaskResult result;
        String serverUrl = "";
        URL url = null;
        Intent intent;
        try {
            ensureServerConnectionTask(uris[0]);
            // Runs synchronously on this background thread. The direct probe below only runs after
            // it returns.
            result = serverConnectionTask.execute();

            if (result.isSuccess()) {
                // A successful task whose data prints as "" leaves serverUrl empty, so the
                // broadcast reports failure.
                serverUrl = result.getData().toString();
                if (!"".equalsIgnoreCase(serverUrl)) {
                    url = new URL(serverUrl);
                    serverUrl = String.format("%s://%s/", url.getProtocol(), url.getHost());
                }
            } else if(result.getCode() == 42){

                serverUrl = tryReachHost(uris[0]);

                if (!"".equalsIgnoreCase(serverUrl)) {
                    url = new URL(serverUrl);
                    serverUrl = String.format("%s://%s/", url.getProtocol(), url.getHost());
                }
            }
        } catch (Exception e) {
            // A parse failure from new URL or any error from either step ends here, and the empty
            // serverUrl makes the broadcast report failure.
            AuditLog.warn(LOG_TAG, "Connection to server fails : ", e);
            serverUrl = "";
        }

        intent = new Intent(ACTION_CONNECTION_TEST_COMPLETE);
        // Restricts delivery to receivers inside this app's own package.
        intent.setPackage(context.getPackageName());

        // url is non-null whenever serverUrl is non-empty. Both branches parse before formatting,
        // and every exception clears serverUrl.
        if (TextUtils.isEmpty(serverUrl)) {
            intent.putExtra(EXTRA_SUCCEEDED, false);
        } else {
            intent.putExtra(EXTRA_SUCCEEDED, true);
            intent.putExtra(EXTRA_HOST, url.getHost());
            intent.putExtra(EXTRA_SCHEME, url.getProtocol());
            // URL.getPort() is -1 when the resolved URL names no explicit port.
            intent.putExtra(EXTRA_PORT, url.getPort());
        }

        context.sendBroadcast(intent);

        return (null);
    }
}
