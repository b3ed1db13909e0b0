package com.lanrilor.net.securechannel;

import app.debug.DebugMode;

import com.lanrilor.core.ArgumentChecks;
import com.lanrilor.core.BinaryData;
import com.lanrilor.net.HttpGetMessage;
import com.lanrilor.net.HttpRequestUrl;
import com.lanrilor.plist.PlistDictionary;
import com.lanrilor.util.AuditLog;

import java.util.HashMap;
import java.util.Map;

/**
 * The Class CertificateRequestMessage.
 */
public class CertificateRequestMessage extends HttpGetMessage
{
    /** The uid. */
    private String uid = "";

    /**
     * Base URL that getServerAddress extends with the connection end point path and the query.
     */
    private final String serverUrl;

    private CertificateResponse response = null;

    /**
     * The Constructor.
     *
     * @param type the type
     * @param uid the uid
     * @param serverUrl serverUrl
     */
    public CertificateRequestMessage(final String type, final String uid, final String serverUrl)
    {
        super(type);
        this.uid = uid;
        this.serverUrl = serverUrl;
    }

    /**
     * Gets the result.
     *
     * @return the result
     */
    public CertificateResponse getResult()
    {
        // Never returns null: before a successful parse, or after a failed one, callers get
        // CertificateResponse.EMPTY.
        return response == null ? CertificateResponse.EMPTY : response;
    }

    @Override
    public void onResponse(byte[] bytes)
    {
        ArgumentChecks.requireNonNull(bytes);
        // Decoded with the platform default charset. An empty body leaves response unset, so
        // getResult keeps returning EMPTY.
        String xmlData = new String(bytes);
        if(xmlData.length()>0){
            if (DebugMode.isDebuggable()) {
                // The full server XML is logged only in debuggable builds.
                AuditLog.info("Response received from server:\r\n" + xmlData);
            }
            PlistDictionary dictionary = new PlistDictionary();
            try {
                dictionary.fromXmlString(xmlData);
                BinaryData publicKey = (BinaryData)dictionary.get("certificate");
                String challengeUrl = (String)dictionary.get("checkInURL");
                // A missing key or a value of the wrong type throws here and is caught below,
                // leaving any earlier response in place.
                response = new CertificateResponse(publicKey.getBytes(), challengeUrl);
            }
            catch (Exception e) {
                AuditLog.warn("The XML from the server is invalid.", e);
            }
        }
    }

    @Override
    protected int getConnectTimeoutMillis()
    {
        // 300000 ms is five minutes, used for both connecting and reading.
        return 300000;
    }

    @Override
    protected Map<String, String> getHeaders()
    {
        Map<String,String> headers = new HashMap<String, String>(1);
        headers.put("Accept", ISecureChannel.Version.getAcceptHeader());
        return headers;
    }

    @Override
    public HttpRequestUrl getServerAddress()
    {
        HttpRequestUrl endpoint = HttpRequestUrl.parse(serverUrl , true);
        endpoint.setPath("/deviceservices/ConnectionEndPoint.aws/v2");
        endpoint.clearQueryParams();
        endpoint.addQueryParam("uid", uid);
        // deviceType is always 5, the same value sent in the check-in and envelope plists.
        endpoint.addQueryParam("deviceType", String.valueOf(5));
        return endpoint;
    }

    @Override
    protected int getReadTimeoutMillis()
    {
        return 300000;
    }
}
