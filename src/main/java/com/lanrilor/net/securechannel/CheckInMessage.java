package com.lanrilor.net.securechannel;

import android.text.TextUtils;

import com.lanrilor.core.ArgumentChecks;
import com.lanrilor.net.HttpPostMessage;
import com.lanrilor.net.HttpRequestUrl;
import com.lanrilor.util.AuditLog;

/**
 * The Class CheckInMessage.
 */
public class CheckInMessage extends HttpPostMessage
{

    /**
     * Only getServerAddress uses this; the base class is given settings.getServerUrl() instead.
     */
    private final String serverUrl;

    /** The challenge. */
    private String challenge;

    /** The response. */
    HandshakeResponse response;

    /** The settings. */
    SecureChannelSettings settings;

    /**
     * Instantiates a new check in message.
     *
     * @param settings the settings
     * @param serverUrl the serverUrl
     */
    public CheckInMessage(SecureChannelSettings settings, final String serverUrl)
    {
        // settings must not be null; it is dereferenced here.
        super(settings.getServerUrl());

        this.settings = settings;
        this.serverUrl = serverUrl;
    }

    /**
     * Gets the challenge.
     *
     * @return the challenge
     */
    public String getChallenge()
    {
        return challenge;
    }

    /**
     * Gets the response.
     *
     * @return the response
     */
    public HandshakeResponse getResponse()
    {
        // Never null; EMPTY until a non-empty body has been parsed.
        return response == null ? HandshakeResponse.EMPTY : response;
    }

    @Override
    public void onResponse(byte[] bytes)
    {
        ArgumentChecks.requireNonNull(bytes);
        String xmlData = new String(bytes);
        if (!TextUtils.isEmpty(xmlData))
        {
            // Parse the string response to a plist.
            response = HandshakeResponse.parse(xmlData, settings.getIdentity(), settings.getChallenge());
        }
        else
        {
            AuditLog.info("Empty response received from server.");
        }
    }

    @Override
    protected int getConnectTimeoutMillis()
    {
        return 300000;
    }

    @Override
    public String getContentType()
    {
        return "text/xml";
    }

    @Override
    public byte[] getPostData()
    {
        byte[] xmlBytes = null;

        // Create the check-in payload and serialize it.
        CheckInPayload payload = CheckInPayload.create(settings.getBundleId(), settings.getIdentity());
        if (payload != null)
        {
            // Each call builds a new payload with a new challenge, so getChallenge reflects the
            // most recently built body and is null before the first call.
            challenge = payload.getChallenge();
            // The settings' challenge is passed as the file path used for signing; an empty uid or
            // a null path yields an empty body.
            xmlBytes = payload.serialize(settings.getUid(), settings.getChallenge());
        }

        return xmlBytes;
    }

    @Override
    public HttpRequestUrl getServerAddress()
    {
        return HttpRequestUrl.parse(serverUrl , true);
    }

    @Override
    protected int getReadTimeoutMillis()
    {
        return 300000;
    }
}
