package com.lanrilor.gateway.cert;

import com.lanrilor.net.HttpGetMessage;
import com.lanrilor.net.HttpRequestUrl;

import java.nio.charset.StandardCharsets;

/**
 * Asks the gateway set in {@link ClientCertSettings} for its client certificate; the response
 * body is the certificate data.
 */
public class ClientCertRequestMessage extends HttpGetMessage {

    private String certificateData;

    public ClientCertRequestMessage() {
        super("");
    }

    @Override
    public HttpRequestUrl getServerAddress() {
        return ClientCertSettings.getGatewayUrl();
    }

    @Override
    public void onResponse(byte[] body) {
        certificateData = body == null || body.length == 0 ? null : new String(body, StandardCharsets.UTF_8);
    }

    public String getCertificateData() {
        return certificateData;
    }
}
