package com.lanrilor.net;

/**
 * Generic class to create Put messages for HMAC authenticated endpoints
 */
public abstract class HttpPutMessage extends HttpPostMessage
{

    /**
     * Create an HTTP PUT with the specified url.
     *
     * @param url The resource
     */
    public HttpPutMessage(String url)
    {
        super(url);
    }

    /**
     * Payload and content-type handling are inherited from POST. Only the method string differs.
     */
    @Override
    protected String getRequestMethod()
    {
        return "PUT";
    }
}
