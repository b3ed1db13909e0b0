package com.lanrilor.net;

import android.text.TextUtils;
import android.util.Log;

import java.net.InetSocketAddress;
import java.net.Proxy;

public class ProxyUtil {
    private static boolean disabled = false;
    private static boolean enabled = false;

    private static Proxy proxy = null;

    public static Proxy getSystemProxy () {
        // Returns null when the host is unset, or when the port is missing, non-numeric or outside
        // 1 to 65535.
        String host = System.getProperty("http.proxyHost");
        if (host == null) return null;

        String portStr = System.getProperty("http.proxyPort");
        if (TextUtils.isEmpty(portStr)) return null;
        int port;
        try {
            port = Integer.parseInt(portStr);
        } catch (NumberFormatException e) {
            Log.e("ProxyDeterminer", "Error reading system proxy: " + e.getMessage());
            return null;
        }

        if (port <= 0 || port > 65535) return null;

        // createUnresolved avoids a DNS lookup at this point.
        return new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(host, port));
    }

    /**
     * Resolve the proxy for a new request.
     * @param systemProxy  the system proxy (if available)
     * @return  the proxy to use instead of the system proxy, or null if system default should be used.
     *      If it is {@link Proxy#NO_PROXY} then it means explicitly DON'T use any proxy.
     */
    public static Proxy resolveProxy(Proxy systemProxy) {

        // disabled takes precedence over enabled; a null return from either check leaves the
        // system default in use.
        if (disabled) return null;
        if (!enabled) return null;

        if (proxy == null) {
            // no proxy configured: explicitly bypass proxies when the system has none
            return systemProxy == null ? Proxy.NO_PROXY : null;
        } else {
            // keep the system proxy when it already points at the configured address
            return systemProxy != null && systemProxy.address().equals(proxy.address()) ? null : proxy;
        }
    }

    public static void setEnabled(boolean enabled) {
        ProxyUtil.enabled = enabled;
    }

    public static void setProxy(Proxy proxy) {
        ProxyUtil.proxy = proxy;
    }

    public static void setDisabled(boolean disabled) {
        ProxyUtil.disabled = disabled;
    }
}
