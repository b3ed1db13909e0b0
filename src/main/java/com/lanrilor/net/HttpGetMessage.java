package com.lanrilor.net;

import com.lanrilor.util.AuditLog;
import com.lanrilor.util.IoUtils;

import java.io.IOException;

/**
 * Generic class to create Get messages for HMAC authenticated endpoints.
 */
public abstract class HttpGetMessage extends BaseMessage
{
    /**
     * Create an HTTP GET with the specified url.
     *
     * @param url The resource
     */
    public HttpGetMessage(String url)
    {
        super(url);
    }

    /**
     * The whole stream is read into memory and becomes the hashed payload. With no content type,
     * the header's previous content type is left unchanged.
     */
    @Override
    protected void preparePayload()
    {
        try{
            hmacHeader.setPayload(IoUtils.toByteArray(getPayloadStream()));
        } catch (IOException e){
            // On read failure the header keeps whatever payload it had before, and only a warning
            // is logged.
            AuditLog.warn("IO Exception while reading the post data Input stream");
        }
    }

    @Override
    protected String getRequestMethod()
    {
        return "GET";
    }

    @Override
    protected boolean isAccepted()
    {
        // Acceptance is decided per concrete subclass by the shared message helper.
        return MessageHelperHolder.INSTANCE.getMessageHelper().accepts(getClass());
    }
}
