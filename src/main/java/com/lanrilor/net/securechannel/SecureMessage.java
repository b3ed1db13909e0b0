package com.lanrilor.net.securechannel;

import android.app.Application;

import app.service.locator.ServiceLocator;

import com.lanrilor.net.HttpPostMessage;
import com.lanrilor.net.HttpRequestUrl;
import com.lanrilor.sdk.configuration.ConfigFlags;
import com.lanrilor.sdk.configuration.SecureChannelConfig;
import com.lanrilor.util.AuditLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wraps an HTTP post message so that it is sent over the secure channel.
 * This class implements envelope logic.
 */
public class SecureMessage extends HttpPostMessage
{
    private static final String TAG = "AWSecureMsg";

    /**
     * SecurableId refers to the service name to which message is communicated.
     * This parameter is used in creating the envelope.
     */
    private String securableId = "Unassigned";

    /**
     * Used when a response carries no Content-Type header.
     */
    private ISecureChannel.Version version = ISecureChannel.Version.V2;

    /**
     * The message wrappedMessage.
     */
    private HttpPostMessage wrappedMessage;

    /**
     * The secure channel settings.
     */
    private SecureChannelSettings settings;

    /**
     * Stays false when the config has no flags.
     */
    private boolean supportsV3;

    /**
     * When set, this replaces the base headers entirely instead of adding to them.
     */
    private Map<String, String> headers;

    /**
     * The Constructor.
     *
     * @param settings     LanriLor secure channel settings
     * @param message Message contents
     */
    public SecureMessage(SecureChannelSettings settings, HttpPostMessage message)
    {
        // A null settings still yields a message: an empty server URL here and default settings
        // below, which are never configured, so the envelope stays disabled.
        super(null != settings ? settings.getServerUrl() : "");
        this.settings = null == settings ? new SecureChannelSettings() : settings;
        ConfigFlags flags = ((SecureChannelConfig)ServiceLocator.get(Application.class)).getFlags();
        if(null != flags) {
            supportsV3 = flags.getBooleanFlag("allowSecureChannelVersionV3");
        }
        AuditLog.info(TAG, "Support Secure Channel V3 " + supportsV3);
        wrappedMessage = message;
        if (wrappedMessage instanceof Securable)
        {
            securableId = ((Securable) wrappedMessage).getSecureId();
        }
        else
        {
            // Without Securable the envelope key stays "Unassigned".
            AuditLog.warn(this + " does not implement Securable!");
        }
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public void onResponse(byte[] response)
    {
        // Only a 200 with a non-empty body is passed on; anything else, or a disabled envelope,
        // means the wrapped message never gets onResponse.
        boolean isSuccessResponse = response.length > 0 && getResponseStatusCode() == 200;

        SecureEnvelope envelope = new SecureEnvelope(settings);
        if (envelope.enabled() && isSuccessResponse) {
            List<String> contentType = getResponseHeaders("Content-Type");
            if(contentType.size() > 0){
                // Only the first Content-Type value picks the version.
                version = ISecureChannel.Version.fromContentType(contentType.get(0));
            }
            // The unenveloped bytes can be null or empty when decryption or verification fails.
            wrappedMessage.onResponse(envelope.unenvelope(response, version));
        }
    }

    @Override
    protected int getConnectTimeoutMillis()
    {
        // 5 * 60 * 1000 = 300000 ms, the same five minutes used by the handshake messages.
        return 5 * 60 * 1000;
    }

    @Override
    public String getContentType()
    {
        return wrappedMessage.getContentType();
    }

    @Override
    protected Map<String, String> getHeaders() {
        // Copied so the Accept override below never alters the caller's map or the base headers.
        Map<String,String> headers = new HashMap<String, String>(null != this.headers? this.headers : super.getHeaders());
        if(supportsV3) {
            headers.put("Accept", ISecureChannel.Version.getAcceptHeader());
        }
        return headers;
    }

    @Override
    public byte[] getPostData()
    {
        byte[] requestData = wrappedMessage.getPostData();
        if (requestData != null)
        {
            SecureEnvelope envelope = new SecureEnvelope(settings);
            if (envelope.enabled())
            {
                try
                {
                    requestData = envelope.envelope(securableId, requestData);
                }
                catch (Exception e)
                {
                    AuditLog.warn(TAG, "Could not able to envelop the message");
                    // An envelope failure sends no body rather than the plain data.
                    requestData = null;
                }
            }
        }

        return requestData;
    }

    @Override
    public HttpRequestUrl getServerAddress()
    {
        SecureEnvelope envelope = new SecureEnvelope(settings);
        if (!envelope.enabled())
        {
            // With the envelope disabled the wrapped message goes to its own endpoint, and
            // getPostData sends its data without an envelope.
            return wrappedMessage.getServerAddress();
        }

        return HttpRequestUrl.parse(settings.getSecureUrl(), true);
    }

    @Override
    protected int getReadTimeoutMillis()
    {
        return 5 * 60 * 1000;
    }

    @Override
    public String toString()
    {
        return wrappedMessage.toString();
    }
}
