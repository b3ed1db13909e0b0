package com.lanrilor.net;

import android.net.Uri;

import com.lanrilor.core.ArgumentChecks;
import com.lanrilor.util.AuditLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents a Url request that can be easily manipulated.
 */
public class HttpRequestUrl extends BaseUrl {
    public static final String HTTP_SCHEME = "http";
    public static final String HTTPS_SCHEME = "https";

    /**
     * Holds one value per key, so a repeated key keeps its last value; HashMap order, not
     * insertion order, decides the output order.
     */
    private final HashMap<String, String> queryParams = new HashMap<>();
    private boolean secure;


    public static HttpRequestUrl parse(String url, boolean requireHttpsScheme) {
        ArgumentChecks.requireNonEmpty(url);
        HttpRequestUrl httpRequestUrl = new HttpRequestUrl();

        String normalizedUrl = url.toLowerCase().trim();
        if (!(normalizedUrl.startsWith("http://") || normalizedUrl.startsWith("https://"))) {
            // default to https when no scheme is given
            url = "https://" + url;
        }

        Uri uri = Uri.parse(url);
        httpRequestUrl.setScheme(uri.getScheme());
        httpRequestUrl.setHost(uri.getHost());
        if (uri.getPort() > 0 && uri.getPort() != httpRequestUrl.getPort()) {
            httpRequestUrl.setPort(uri.getPort());
        }
        httpRequestUrl.setPath(uri.getEncodedPath());

        try {
            for (String key : uri.getQueryParameterNames()) {
                // getQueryParameter returns a decoded value, so it is encoded again before
                // storage, and toString appends it as is.
                httpRequestUrl.addQueryParam(key, Uri.encode(uri.getQueryParameter(key)));
            }
        } catch (UnsupportedOperationException e) {
            AuditLog.warn("UnsupportedOperationException while retrieving query parameters");
        }
        httpRequestUrl.setSecure(requireHttpsScheme);
        return httpRequestUrl;
    }

    /**
     * Add a query parameter
     * @param key Key of parameter
     * @param value Value of parameter
     */
    public void addQueryParam(String key, String value) {
        queryParams.put(key, value);
    }

    /**
     * Replace all query params with provided map
     * @param queryParams New query parameters
     */
    public void setQueryParams(HashMap<String, String> queryParams) {
        this.queryParams.clear();
        this.queryParams.putAll(queryParams);
    }

    public void addQueryParams(Map<String, String> queryParams) {
        this.queryParams.putAll(queryParams);
    }
    public void setSecure(boolean secure) {
        this.secure = secure;
    }
    @Override
    public void setScheme(String scheme) {
        ArgumentChecks.requireNonEmpty(scheme);
        // Checks that the argument is non-empty but stores https for any input, and turns an unset
        // port into 443.
        super.setScheme(HTTPS_SCHEME);
        if (getPort() == -1) {
            setPort(443);
        }
    }


    public boolean isSecure() {
        return secure;
    }
    public HashMap<String, String> getQueryParams() {
        // Returns the live map, so changes made by callers show up in toString.
        return queryParams;
    }

    /**
     * @deprecated this doesn't include the port
     */
    @Deprecated
    public String getBaseUrl() {
        return getScheme() + "://" + getHost();
    }

    public String getFullUrl() {
        String ret = getScheme() + "://" + getHost();
        final int port = getPort();
        if (port != -1 && port != 80 && port != 443) {
            ret += ":" + port;
        }
        return ret;
    }
    /**
     * Check if the request is https
     * @return True if https, false if http
     */
    public boolean isHttps() {
        return getScheme().equalsIgnoreCase(HTTPS_SCHEME);
    }

    /**
     * Clear the query params from this request
     */
    public void clearQueryParams() {
        queryParams.clear();
    }

    @Override
    public String toString() {
        StringBuilder url = new StringBuilder();
        url.append(super.toString());
        boolean first = true;
        for (HashMap.Entry<String, String> entry : queryParams.entrySet()) {
            if (first) {
                first = false;
                url.append("?");
            } else {
                url.append("&");
            }
            url.append(entry.getKey());
            url.append("=");
            url.append(entry.getValue());
        }
        return url.toString();
    }
}
