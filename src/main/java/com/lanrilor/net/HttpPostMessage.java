package com.lanrilor.net;

import com.lanrilor.util.AuditLog;
import com.lanrilor.util.IoUtils;

import java.io.IOException;

/**
 * Generic class to create Post messages for HMAC authenticated endpoints.
 */
public abstract class HttpPostMessage extends BaseMessage
{
    /**
     * Create an HTTP POST with the specified url.
     *
     * @param url The resource
     */
    public HttpPostMessage(String url)
    {
        super(url);
    }

    /**
     * Unlike GET, the content type is passed along with the payload, and a null type becomes "" in
     * the header.
     */
    @Override
    protected void preparePayload ()
    {
        try{
            hmacHeader.setPayloadWithType(IoUtils.toByteArray(getPayloadStream()), getContentType());
        } catch (IOException e) {
            // On read failure the header keeps its previous payload and content type, and only a
            // warning is logged.
            AuditLog.warn("IO Exception while reading the post data Input stream");
        }
    }

    @Override
    protected String getRequestMethod()
    {
        return "POST";
    }

    /**
     * @return A byte array of data to send to the server
     */
    @Deprecated
    @Override
    public abstract byte[] getPostData();

    /**
     * @return The HTTP mime type to send the HTTP post.
     */
    @Override
    public abstract String getContentType();

    @Override
    protected boolean isAccepted()
    {
        // Acceptance is decided per concrete subclass by the shared message helper.
        return MessageHelperHolder.INSTANCE.getMessageHelper().accepts(getClass());
    }
}
