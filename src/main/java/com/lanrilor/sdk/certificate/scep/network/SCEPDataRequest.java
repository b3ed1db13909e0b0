package com.lanrilor.sdk.certificate.scep.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

/**
 * HTTP transport of the SCEP client. A direct connection bypasses any configured proxy.
 */
public final class SCEPDataRequest {

    private static final SCEPDataRequest INSTANCE = new SCEPDataRequest();

    private volatile boolean useDirectConnection;

    private SCEPDataRequest() {
    }

    public static SCEPDataRequest getInstance() {
        return INSTANCE;
    }

    public void setUseDirectConnection(boolean useDirectConnection) {
        this.useDirectConnection = useDirectConnection;
    }

    /**
     * Sends a SCEP GET request: {@code <url>?operation=<operation>}.
     *
     * @return the response body
     * @throws IOException when the server can't be reached or answers other than 200
     */
    public byte[] get(String url, String operation) throws IOException {
        URL requestUrl = new URL(url + (url.contains("?") ? "&" : "?") + "operation=" + operation);
        HttpURLConnection connection = (HttpURLConnection) (useDirectConnection
                ? requestUrl.openConnection(Proxy.NO_PROXY) : requestUrl.openConnection());
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("SCEP " + operation + " failed with HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                return out.toByteArray();
            }
        } finally {
            connection.disconnect();
        }
    }
}
