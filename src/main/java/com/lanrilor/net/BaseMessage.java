package com.lanrilor.net;

import android.content.Context;
import android.net.Uri;

import com.lanrilor.certpinning.SSLPinningTrustManagerFactory;
import com.lanrilor.certpinning.TrustType;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.util.AuditLog;
import com.lanrilor.util.IoUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * Base of every request the SDK sends to the console. A subclass gives the address, method,
 * headers, body, content type, timeouts and optionally an HMAC header; send() carries it over
 * HTTPS and hands the answer to onResponse, with status code and headers readable here.
 */
public abstract class BaseMessage
{
    private static final String TAG = "BaseMessage";

    private final String url;
    protected BaseHMACHeader hmacHeader;
    /**
     * Further attempts after a connection failure; HTTP error answers are not retried.
     */
    protected int retryCount = 0;
    private Context context;
    private HttpURLConnection connection;
    /**
     * -1 until an answer arrives, and after a send that got none.
     */
    private int responseStatusCode = -1;
    private byte[] responseBody = new byte[0];
    private final Map<String, List<String>> responseHeaders = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    /**
     * @param url The resource, used when the subclass does not give its own server address.
     */
    public BaseMessage(String url)
    {
        this.url = url;
    }

    /** The trust a message's server is checked with; messages to other hosts override it. */
    protected TrustType getTrustType()
    {
        return TrustType.DEFAULT;
    }

    public HttpRequestUrl getServerAddress()
    {
        return HttpRequestUrl.parse(url, true);
    }

    protected abstract String getRequestMethod();

    /**
     * Hands the body to the HMAC header before it signs the request.
     */
    protected abstract void preparePayload();

    protected abstract boolean isAccepted();

    protected Map<String, String> getHeaders()
    {
        return Collections.emptyMap();
    }

    /**
     * Added to the address as query parameters, encoded.
     */
    protected Map<String, String> getRequestParameters()
    {
        return Collections.emptyMap();
    }

    /**
     * @return The body, or null to send none.
     */
    public byte[] getPostData()
    {
        return null;
    }

    public String getContentType()
    {
        return null;
    }

    public String getContentEncoding()
    {
        return null;
    }

    protected int getConnectTimeoutMillis()
    {
        return 30000;
    }

    protected int getReadTimeoutMillis()
    {
        return 30000;
    }

    protected InputStream getPayloadStream()
    {
        byte[] data = getPostData();
        return new ByteArrayInputStream(data == null ? new byte[0] : data);
    }

    public void setHMACHeader(BaseHMACHeader hmacHeader)
    {
        this.hmacHeader = hmacHeader;
    }

    public void setContext(Context context)
    {
        this.context = context;
    }

    /**
     * Sends the request and hands the answer to onResponse, an error answer (400 and up) through
     * handleErrorResponse. When no answer comes after the retries, the status stays -1 and
     * onResponse is not called.
     *
     * @throws MalformedURLException when the message gives no valid address
     */
    public void send() throws MalformedURLException
    {
        if (!isAccepted()) {
            AuditLog.warn(TAG, getClass().getSimpleName() + " is not accepted, not sent");
            return;
        }
        HttpRequestUrl address = getServerAddress();
        if (address == null) {
            throw new MalformedURLException("No server address for " + getClass().getSimpleName());
        }
        for (Map.Entry<String, String> param : getRequestParameters().entrySet()) {
            address.addQueryParam(param.getKey(), Uri.encode(param.getValue()));
        }
        URL target = new URL(address.toString());
        for (int attempt = 0; ; attempt++) {
            try {
                exchange(target);
                return;
            } catch (IOException e) {
                releaseConnection();
                responseStatusCode = -1;
                if (attempt >= retryCount) {
                    AuditLog.warn(TAG, "No answer from " + address.getHost() + " for " + getClass().getSimpleName(), e);
                    return;
                }
            }
        }
    }

    private void exchange(URL target) throws IOException
    {
        responseStatusCode = -1;
        responseBody = new byte[0];
        responseHeaders.clear();
        Proxy proxy = ProxyUtil.resolveProxy(ProxyUtil.getSystemProxy());
        connection = (HttpURLConnection) (proxy == null ? target.openConnection() : target.openConnection(proxy));
        if (connection instanceof HttpsURLConnection && getTrustType() != TrustType.DEFAULT) {
            applyTrustType((HttpsURLConnection) connection, target.getHost());
        }
        connection.setRequestMethod(getRequestMethod());
        configureConnection(connection);
        byte[] data = getPostData();
        if (data != null && data.length > 0) {
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(data.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(data);
            }
        }
        onRequestSent();
        int status = connection.getResponseCode();
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            if (header.getKey() != null) {
                responseHeaders.put(header.getKey(), header.getValue());
            }
        }
        responseStatusCode = status;
        if (status >= HttpURLConnection.HTTP_BAD_REQUEST) {
            handleErrorResponse(connection);
            return;
        }
        try (InputStream in = connection.getInputStream()) {
            readResponse(in);
        }
    }

    /**
     * Checks the server with the trust manager of the message's trust type instead of the
     * platform's trust store.
     */
    private void applyTrustType(HttpsURLConnection https, String host) throws IOException
    {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[] {SSLPinningTrustManagerFactory.getPinningTrustManager(SDKContextManager.getInstance(), host, getTrustType())}, null);
            https.setSSLSocketFactory(sslContext.getSocketFactory());
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /**
     * Sets timeouts and request headers: content type and encoding, getHeaders(), then the HMAC
     * header signed over the method and body.
     */
    protected void configureConnection(HttpURLConnection connection)
    {
        connection.setConnectTimeout(getConnectTimeoutMillis());
        connection.setReadTimeout(getReadTimeoutMillis());
        if (getContentType() != null) {
            connection.setRequestProperty("Content-Type", getContentType());
        }
        if (getContentEncoding() != null) {
            connection.setRequestProperty("Content-Encoding", getContentEncoding());
        }
        for (Map.Entry<String, String> header : getHeaders().entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        if (hmacHeader != null) {
            hmacHeader.setHttpMethod(getRequestMethod());
            preparePayload();
            for (Map.Entry<String, String> header : hmacHeader.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
    }

    protected void onRequestSent()
    {
    }

    /**
     * Reads a successful answer; the body is handed to onResponse.
     */
    protected void readResponse(InputStream in) throws IOException
    {
        responseBody = in == null ? new byte[0] : IoUtils.toByteArray(in);
        onResponse(responseBody);
    }

    /**
     * An error answer reaches onResponse with an empty body; getResponseStatusCode tells the
     * status.
     */
    protected void handleErrorResponse(HttpURLConnection connection)
    {
        AuditLog.warn(TAG, getClass().getSimpleName() + " answered HTTP " + responseStatusCode);
        onResponse(new byte[0]);
    }

    public void onResponse(byte[] body)
    {
    }

    public int getResponseStatusCode()
    {
        return responseStatusCode;
    }

    public byte[] getResponseBody()
    {
        return responseBody;
    }

    /**
     * @return The values of the named answer header (any case), empty when there are none.
     */
    public List<String> getResponseHeaders(String name)
    {
        List<String> values = responseHeaders.get(name);
        return values == null ? Collections.<String>emptyList() : values;
    }

    public Map<String, List<String>> getResponseHeaders()
    {
        return responseHeaders;
    }

    public void releaseConnection()
    {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }
}
