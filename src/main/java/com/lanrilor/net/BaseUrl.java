package com.lanrilor.net;

/**
 * Base URL
 * scheme://host:port/path
 */
public class BaseUrl {

    private String host;
    private String scheme;
    private int port = -1;
    private String path;

    public String getPath() {
        return path;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setPath(String path) {
        // Adds a leading slash when it is missing, so "api" becomes "/api" and can follow the host
        // directly.
        this.path = path.startsWith("/") ? path : "/" + path;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        // Slashes are stripped first; "host:8080" then sets host "host" and port 8080, and a port
        // that does not parse keeps the previous port.
        host = host.replace("/", "");
        if (host.contains(":")) {
            String[] arr = host.split(":");
            this.host = arr[0];
            try {
                this.port = Integer.parseInt(arr[1]);
            } catch (Exception ignored) { }
        } else {
            this.host = host;
        }
    }

    public int getPort() {
        return port;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme.replace(":", "").replace("/", "");
    }

    public String getScheme() {
        return scheme;
    }

    public String getHostPortPath() {
        StringBuilder result = new StringBuilder();
        result.append(host);
        // Ports 80 and 443 are left out: host a.org, port 443 and path /x give a.org/x.
        if (port != 443 && port != 80) {
            result.append(":");
            result.append(String.valueOf(port));
        }
        result.append(path);
        return result.toString();
    }

    public String getHostAndPath() {
        return host + path;
    }

    @Override
    public String toString() {
        return scheme + "://" + getHostPortPath();
    }

}
