package com.lanrilor.login.masterhmac;

import android.content.Context;

import com.lanrilor.core.R;
import com.lanrilor.core.task.BaseTask;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.net.HttpGetMessage;
import com.lanrilor.net.HttpRequestUrl;
import com.lanrilor.util.AuditLog;
import com.lanrilor.util.NetworkUtility;

import java.net.MalformedURLException;
import java.util.Collections;
import java.util.Map;

/**
 * Checks that a server URL leads to the console: a 200 answer carrying the console's
 * x-aw-version header gives success with the https URL as data (code 41). A server that answers
 * otherwise or not at all gives code 42, no network code 1.
 */
public class ServerConnectionTask extends BaseTask
{
    private static final String TAG = "ServerConnectionTask";
    private final String serverUrl;
    private final String userAgent;

    public ServerConnectionTask(Context context, String serverUrl, String userAgent)
    {
        super(context);
        this.serverUrl = serverUrl;
        this.userAgent = userAgent;
    }

    @Override
    public String getName()
    {
        return ACTION_RESOLVE_SERVER;
    }

    @Override
    public TaskResult execute()
    {
        if (!NetworkUtility.isNetworkConnected(context))
        {
            AuditLog.info(TAG, "No internet connectivity");
            setResult(false, 1, context.getString(R.string.awsdk_no_internet_connection));
            return result;
        }
        final String trimmed = serverUrl.trim();
        final String url = trimmed.toLowerCase().startsWith("https") ? trimmed
                : "https://" + trimmed.replaceFirst("(?i)^http://", "");
        HttpGetMessage message = new HttpGetMessage(url)
        {
            @Override
            public HttpRequestUrl getServerAddress()
            {
                return HttpRequestUrl.parse(url, false);
            }

            @Override
            protected Map<String, String> getHeaders()
            {
                return Collections.singletonMap("User-Agent", userAgent);
            }
        };
        try
        {
            message.send();
            if (message.getResponseStatusCode() == 200 && message.getResponseHeaders().containsKey("x-aw-version"))
            {
                setResult(true, 41, url);
                return result;
            }
        }
        catch (MalformedURLException e)
        {
            AuditLog.warn(TAG, "Malformed server url", e);
        }
        setResult(false, 42, context.getString(R.string.awsdk_message_server_resolution_failed));
        return result;
    }
}
