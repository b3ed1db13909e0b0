/*
 * GET to the device service pinning endpoint whose JSON body becomes trustResponse; a body that
 * fails to parse leaves it null.
 */
package com.lanrilor.certpinning.service;

import com.lanrilor.net.HMACHeader;
import com.lanrilor.net.HttpGetMessage;
import com.lanrilor.net.HttpRequestUrl;
import com.lanrilor.util.AuditLog;

import org.json.JSONException;
import org.json.JSONObject;

class DSPinnedPublicKeyMessage extends HttpGetMessage {

    private static final String TAG = "DSPinnedPublicKeyMessage";
    static final String ENDPOINT_PATH = "/DeviceServices/CertificatePinningEndpoint";

    /**
     * Stays null until onResponse parses a body; DSPinnedPublicKeyHandler treats null after a 200
     * as failure.
     */
    public PinnedKeySet trustResponse;
    private String host;

    DSPinnedPublicKeyMessage(HMACHeader header, String host) {
        super("");
        this.host = host;
        setHMACHeader(header);
    }

    @Override
    public void onResponse(byte[] body) {
        try {
            JSONObject jsonObject = new JSONObject(new String(body));
            trustResponse = new PinnedKeySet(jsonObject);
        } catch (JSONException e) {
            AuditLog.warn(TAG, "could not parse trust service response", e);
        }
    }

    @Override
    public HttpRequestUrl getServerAddress() {
        if (!host.toLowerCase().startsWith("https://") && !host.toLowerCase().startsWith("http://")) {
            host = "https://" + host;
        }

        return HttpRequestUrl.parse(host + ENDPOINT_PATH,  true);
    }
}
