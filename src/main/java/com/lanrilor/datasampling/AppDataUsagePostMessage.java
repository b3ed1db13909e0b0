/*
 * Posts a JSON usage payload to a fixed sample path on the server named by the config. send first
 * signs the body with an HMAC header built from the config's certificate bytes and timezone and
 * the device id, then hands off to the base class. The response is only logged, so callers read
 * the outcome from getResponseStatusCode.
 */
package com.lanrilor.datasampling;

import android.content.Context;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.net.HMACHeader;
import com.lanrilor.net.HttpPostMessage;
import com.lanrilor.net.HttpRequestUrl;
import com.lanrilor.util.AuditLog;

import app.beacon.ServerConfig;

import org.json.JSONObject;

/**
 * The message that is built to be sent to the device services on the console.  
 *
 */
public class AppDataUsagePostMessage extends HttpPostMessage
{
    private static final String SAMPLE_PATH = "/deviceservices/awmdmsdk/v3/samples/datausagemultipleapp";
    private ServerConfig config;
    private JSONObject payload;
    private Context context;
    
    public AppDataUsagePostMessage(Context context, ServerConfig config, JSONObject payload)
    {
        super(config.getRegistrationId());
        this.context = context;
        this.config = config;
        this.payload = payload;
    }
    
    @Override
    public void onResponse(byte[] result)
    {
        AuditLog.info("Response Code" + getResponseStatusCode());
    }

    @Override
    public String getContentType()
    {
        //THis should be json
        return "application/json";
    }

    @Override
    public byte[] getPostData()
    {
        // The payload is serialised again on every call. The HMAC header and the posted body both
        // come from this method, so they cover the same bytes.
        return payload.toString().getBytes();
    }

    @Override
    public String getRequestMethod()
    {
        return "POST";
    }

    @Override
    public HttpRequestUrl getServerAddress()
    {
        //create URL
        HttpRequestUrl requestUrl = config.getRemoteConfig();
        requestUrl.setPath(SAMPLE_PATH);
        return requestUrl;
    }
    
    @Override
    public void send()
    {
        try
        {
            HMACHeader hmacHeader = new HMACHeader(config.getCertificateBytes(), config.getTimezone(),
                LanriLorDevice.getAwDeviceUid(context));
            // The header is computed over the exact body and content type that will be posted.
            // Building it from a separate serialisation could produce a signature that does not
            // match the request.
            hmacHeader.setPayloadWithType(getPostData(), getContentType());
            setHMACHeader(hmacHeader);

            super.send();
        }
        catch (Exception e)
        {
            // Any failure, including one while building the header, is logged and swallowed, so
            // send never throws to its caller.
            AuditLog.warn("There was an error sending the Get message to the endpoint.", e);
        }
    }
}
