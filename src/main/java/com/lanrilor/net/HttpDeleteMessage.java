package com.lanrilor.net;

/**
 * Generic class to create Delete messages for HMAC authenticated endpoints.
 */
public abstract class HttpDeleteMessage extends HttpGetMessage
{

    /**
     * Create an HTTP DELETE with the specified url.
     *
     * @param url The resource
     */
    public HttpDeleteMessage(String url)
    {
        super(url);
    }

    /**
     * Payload handling is inherited from GET. Only the method string differs.
     */
    @Override
    protected String getRequestMethod()
    {
        return "DELETE";
    }
}
