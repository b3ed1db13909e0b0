/*
 * GET to the trust service that fills pinnedKeys from a JSON object mapping host names to arrays
 * of key strings. TrustServiceHandler builds it and reads pinnedKeys after send.
 */
package com.lanrilor.certpinning.service;

import com.lanrilor.certpinning.TrustType;
import com.lanrilor.core.ArgumentChecks;
import com.lanrilor.net.HttpGetMessage;
import com.lanrilor.net.HttpRequestUrl;
import com.lanrilor.util.AuditLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Message implementation which retrieves the entire set of trusted service keys. This message is expected to be
 * sent to an instance of the Trust Service.
 *
 */
class TrustServiceMessage extends HttpGetMessage
{

    private static final String TAG = "TSPinnedPublicKeyMessage";
    private final String targetHost;
    /**
     * Template for the trust service url
     */
    private static final String SETTINGS_URL_FORMAT = "%s/SSLPinning/Settings?URL=%s";
    private String baseUrl;

    public PinnedKeySet pinnedKeys;

    TrustServiceMessage(String baseUrl, String targetHost)
    {
        super("");
        ArgumentChecks.requireNonNull(baseUrl);
        ArgumentChecks.requireNonNull(targetHost);
        this.targetHost = targetHost;
        this.baseUrl = baseUrl;
    }

    @Override
    public void onResponse(byte[] body)
    {
        try
        {
            // Parse failure is only logged, leaving pinnedKeys null, which the handler reports as
            // false.
            JSONObject jsonObject = new JSONObject(new String(body));
            pinnedKeys = new PinnedKeySet(jsonObject);
        }
        catch (JSONException e)
        {
            AuditLog.warn(TAG, "could not parse trust service response", e);
        }
    }

    @Override
    public HttpRequestUrl getServerAddress()
    {
        if (!baseUrl.startsWith("http") && !baseUrl.startsWith("https"))
        {
            baseUrl = "https://" + baseUrl;
        }
        return HttpRequestUrl.parse(String.format(SETTINGS_URL_FORMAT, baseUrl, targetHost), true);
    }

    @Override
    protected TrustType getTrustType()
    {
        return TrustType.TRUST_WITH_AW_ROOT;
    }
}
