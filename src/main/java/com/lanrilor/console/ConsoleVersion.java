/*
 * Fetches the console's version string over HTTP GET. The constructor appends the discovery path
 * to the given console URL, and getServerAddress parses that stored URL. onResponse overrides the
 * superclass hook: it parses a 200 body as JSON and keeps its "LanriLor" string for
 * getConsoleVersion. send wraps the superclass send and logs any exception instead of throwing it.
 */
package com.lanrilor.console;

import com.lanrilor.core.ArgumentChecks;
import com.lanrilor.net.HttpGetMessage;
import com.lanrilor.net.HttpRequestUrl;
import com.lanrilor.util.AuditLog;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the console version from the console's discovery endpoint.
 */
public class ConsoleVersion extends HttpGetMessage
{
    private static final String DISCOVER_PATH = "/awdiscover/";

    /**
     * Stays null until a 200 response carries a JSON "LanriLor" string; other statuses and parse
     * errors leave it unchanged.
     */
    private String consoleVersion = null;
    private String consoleUrl;

    public ConsoleVersion(String gid, String consoleUrl)
    {
        super(gid);

        // Must run in the constructor so consoleUrl is set before getServerAddress is asked for
        // it.
        buildDiscoverUrl(consoleUrl);
    }

    private void buildDiscoverUrl(String consoleUrl)
    {
        this.consoleUrl = consoleUrl + DISCOVER_PATH;
        AuditLog.error("Console URL : " + this.consoleUrl);
    }

    public String getConsoleVersion()
    {
        return consoleVersion;
    }

    @Override
    public void onResponse(byte[] body)
    {
        ArgumentChecks.requireNonNull(body);

        // Any non-200 status returns before parsing, so consoleVersion keeps whatever value it
        // had.
        if (getResponseStatusCode() != HttpURLConnection.HTTP_OK)
        {
            AuditLog.warn(String.format("Console Version HTTP Response Status Code: %s", getResponseStatusCode()));
            if (getResponseStatusCode() == HttpURLConnection.HTTP_INTERNAL_ERROR)
            {
                AuditLog.warn("Cosole Version HTTP Response Status Code: 500.");
            }
            return;
        }

        // Decoded with the platform default charset.
        String XMLBody = new String(body);
        AuditLog.error("Response : " + XMLBody);
        try
        {
            JSONObject jsonObject = new JSONObject(XMLBody);
            // A body without this key throws JSONException, which is logged below and leaves the
            // field unchanged.
            consoleVersion = jsonObject.getString("LanriLor");
        }
        catch (JSONException e)
        {
            AuditLog.warn("Jason Exception while parsing Console version : " + e);
        }
    }

    @Override
    public String getRequestMethod()
    {
        return "GET";
    }

    @Override
    public HttpRequestUrl getServerAddress()
    {
        return HttpRequestUrl.parse(consoleUrl, true);
    }

    @Override
    public void send()
    {
        // Exceptions are logged and not rethrown, so callers only see a failure as
        // getConsoleVersion still returning null.
        String errorMessage = "Error retrieving Cosole Version  : ";

        try
        {
            super.send();
        }
        catch (final MalformedURLException ex)
        {
            errorMessage = "Error retrieving Cosole Version - Malformed URL : ";
            AuditLog.warn(errorMessage, ex);
        }
        catch (final Exception e)
        {
            AuditLog.warn(errorMessage, e);
        }
    }
}
