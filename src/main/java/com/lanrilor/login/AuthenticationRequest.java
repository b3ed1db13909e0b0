/*
 * Builds the XML body of a device authentication POST and turns the server's reply into an
 * AuthenticationResponse. getPostData returns the body that buildRequestXml assembles from the
 * credentials, the activation code, the package name and the device id. getServerAddress sets the
 * endpoint path on the connection passed in. Once the body has been sent, onRequestSent zeroes the
 * builder that held it. onResponse parses any non-empty reply as JSON into the object that
 * getResponse returns; for an empty reply that object stays null.
 */
package com.lanrilor.login;

import android.content.Context;

import com.lanrilor.core.ArgumentChecks;
import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.net.HttpPostMessage;
import com.lanrilor.net.HttpRequestUrl;
import com.lanrilor.util.AuditLog;

import java.util.HashMap;
import java.util.Map;

public class AuthenticationRequest extends HttpPostMessage
{
    private static final String ENDPOINT_PATH = "/deviceservices/AuthenticationEndpoint.aws";
    /**
     * Chooses the body layout: 2 sends username, password, activation code and bundle id; any
     * other value sends the password as an authorization code.
     */
    private int authenticationType;
    private HttpRequestUrl connection;
    private LoginCredentials credentials;
    private Context context;
    private String activationCode;
    /**
     * Kept as a field so wipeRequestBuffer can reach the same characters after the body has been
     * sent.
     */
    private StringBuilder requestBuilder;
    private AuthenticationResponse response = null;
    private String responseBody;
    private final String logTag = AuthenticationRequest.class.getSimpleName();

    public AuthenticationRequest(Context context, LoginCredentials loginCredentials, String url, int authType, HttpRequestUrl connection, String activationCode)
    {
        super(url);
        this.credentials = loginCredentials;
        this.context = context;
        this.authenticationType = authType;
        this.connection = connection;
        this.activationCode = activationCode;
    }

    private String buildRequestXml()
    {
        requestBuilder = new StringBuilder();
        requestBuilder.append("<AWAuthenticationRequest>");

        // Every value is passed through a CDATA wrapper, so markup characters in user input cannot
        // change the XML structure.
        if (authenticationType == 2)
        {
            requestBuilder.append("<Username>").append(wrapInCdata(credentials.getUsername())).append("</Username>");
            requestBuilder.append("<Password>").append(wrapCharsInCdata(credentials.getPassword())).append("</Password>");
            requestBuilder.append("<ActivationCode>").append(wrapInCdata(activationCode)).append("</ActivationCode>");
            requestBuilder.append("<BundleId>").append(wrapInCdata(context.getPackageName())).append("</BundleId>");
        }
        else
        {
            requestBuilder.append("<AuthorizationCode>").append(wrapCharsInCdata(credentials.getPassword())).append("</AuthorizationCode>");
        }

        requestBuilder.append("<Udid>").append(wrapInCdata(LanriLorDevice.getAwDeviceUid(context))).append("</Udid>");
        requestBuilder.append("<DeviceType>").append("5").append("</DeviceType>");
        // The AuthenticationType element is always "2", even when the authorization-code layout
        // above was chosen.
        requestBuilder.append("<AuthenticationType>").append("2").append("</AuthenticationType>");
        requestBuilder.append("<AuthenticationGroup>").append(wrapInCdata(context.getPackageName())).append("</AuthenticationGroup>");
        requestBuilder.append("</AWAuthenticationRequest>");
        return requestBuilder.toString();
    }

    /**
     * Overwrites every character with zero so the password no longer sits in the builder;
     * buildRequestXml must have run first, or requestBuilder is still null.
     */
    private void wipeRequestBuffer()
    {
        for (int i = 0; i < requestBuilder.length(); i++)
            requestBuilder.setCharAt(i, (char) 0);
    }

    /**
     * Example: the characters a]]>b become <![CDATA[a]]]]><![CDATA[>b]]>. The '>' at index 3
     * follows two ']', so the section is closed and reopened just before it.
     */
    public static StringBuffer wrapCharsInCdata(char[] buffer)
    {
        StringBuffer wrapped = new StringBuffer("<![CDATA[");
        for (int i = 0; i < buffer.length; i++)
        {
            // split a literal "]]>" so it cannot close the section early
            if (buffer[i] == '>' && i >= 2 && buffer[i - 1] == ']' && buffer[i - 2] == ']')
                wrapped.append("]]><![CDATA[");
            wrapped.append(buffer[i]);
        }
        return wrapped.append("]]>");
    }

    /**
     * Gives the same splitting as wrapCharsInCdata for String input; a null value is written as
     * the text null, because String.valueOf returns that for a null reference.
     */
    public static String wrapInCdata(String str)
    {
        return "<![CDATA[" + String.valueOf(str).replace("]]>", "]]]]><![CDATA[>") + "]]>";
    }

    @Override
    public String getContentType()
    {
        return "text/xml";
    }

    @Override
    public String getContentEncoding()
    {
        return "UTF-8";
    }

    @Override
    protected void onRequestSent()
    {
        wipeRequestBuffer();
    }

    @Override
    protected Map<String, String> getHeaders()
    {
        Map<String, String> headers = new HashMap<>(1);
        headers.put("Accept", "application/json");
        return headers;
    }

    public AuthenticationResponse getResponse()
    {
        return response;
    }

    @Override
    public byte[] getPostData()
    {
        // Rebuilds the XML on every call and encodes it with the platform default charset.
        return buildRequestXml().getBytes();
    }

    @Override
    public HttpRequestUrl getServerAddress()
    {
        // Sets the path on the shared connection object itself, so the caller's HttpRequestUrl is
        // changed too.
        connection.setPath(ENDPOINT_PATH);
        return connection;
    }

    @Override
    public void onResponse(byte[] message)
    {
        ArgumentChecks.requireNonNull(message);
        responseBody = new String(message);
        // An empty body leaves response null. Parse errors are caught here and logged rather than
        // reported to the caller.
        if (!"".equals(responseBody))
        {
            try
            {
                AuditLog.info("AuthenticationRequest Response received, length: " + responseBody.length());
                response = new AuthenticationResponse();
                response.parseJson(responseBody);
            }
            catch (Exception e)
            {
                AuditLog.warn("Unable to parse server response.", e);
            }
        }
    }

}
