/*
 * Requests the pinned key set straight from the device service, signing the request with an HMAC
 * header that carries the stored etag so an unchanged set can answer 304. It is built with no
 * successor, so its result ends the fetch.
 */
package com.lanrilor.certpinning.service;

import android.content.Context;

import androidx.annotation.VisibleForTesting;

import com.lanrilor.certpinning.CertPinningState;
import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.net.HMACHeader;
import com.lanrilor.net.HttpRequestUrl;
import com.lanrilor.util.AuditLog;

import java.net.MalformedURLException;

class DSPinnedPublicKeyHandler extends PinningHandler {

    private final Context context;
    private final byte[] appHmac;

    DSPinnedPublicKeyHandler(Context context, byte[] appHmac) {
        super(null);
        this.context = context;
        this.appHmac = appHmac;

    }

    @VisibleForTesting
    protected DSPinnedPublicKeyMessage createMessage(final CertPinningState state, HMACHeader header) {
        HttpRequestUrl baseUrl = state.getDeviceServiceUri();
        DSPinnedPublicKeyMessage message = new DSPinnedPublicKeyMessage(header, baseUrl.getFullUrl());
        return message;
    }

    @Override
    public boolean handle(CertPinningState state) {
        // The header combines the app HMAC bytes, the package name, the device uid and the etag
        // kept in state from an earlier 200.
        HMACHeader header = new HMACHeader.Builder()
                .setBytes(appHmac)
                .setPackageName(context.getPackageName())
                .setDeviceUid(LanriLorDevice.getAwDeviceUid(context))
                .setEtag(state.getStoredEtag())
                .build();

        DSPinnedPublicKeyMessage message = createMessage(state, header);
        try {
            message.send();
            int statusCode = message.getResponseStatusCode();
            if (statusCode == 200) {
                // The etag is stored only with a body that parsed, so a later request fetches the
                // pins again instead of getting 304.
                if (message.trustResponse != null) {
                    state.storeEtag(message.getResponseHeaders());
                    return state.persistPins(message.trustResponse);
                }
                return false;
            } else if (statusCode == 304) {
                AuditLog.info("CertPinning", "DS cert pinning no changes to detected response " + statusCode);
                return true;
            } else {
                // Any other status, such as 401 or 500, logs the code and returns false without
                // touching stored pins or etag.
                AuditLog.info("CertPinning", "fetch From DS HTTP status code: " + message.getResponseStatusCode());
            }
        } catch (MalformedURLException e) {
            // A malformed url is wrapped unchecked and propagates to the caller instead of
            // returning false.
            throw new RuntimeException(e);
        }
        return false;

    }
}
