/*
 * Asks the device service for the trust service uri and, if one comes back, stores it in state and
 * passes on to the next handler.
 */
package com.lanrilor.certpinning.service;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.lanrilor.certpinning.CertPinningState;
import com.lanrilor.net.HttpRequestUrl;

import java.net.MalformedURLException;

class DSUriHandler extends PinningHandler {

    DSUriHandler(@Nullable PinningHandler next) {
        super(next);
    }

    @Override
    public boolean handle(CertPinningState state) {
        DSUriMessage message = createMessage(state);

        try {
            message.send();
            if (message.isSucceeded()) {
                String uri = message.getUri();
                // An empty uri or the literal text "null" in any case counts as no uri and ends
                // with false.
                if (!TextUtils.isEmpty(uri) && !uri.equalsIgnoreCase("null")) {
                    state.setEtag(uri); //remember the returned uri
                    return next.handle(state);  //next handler only when a uri was returned
                }

            } else if (state.isPinningActive()) {
                //stick with current keys
                return true;
            }
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }
        // Reached when a successful reply had no usable uri, or the request failed while pinning
        // was not marked active by an earlier handler.
        return false;
    }

    @VisibleForTesting
    protected DSUriMessage createMessage(CertPinningState state) {
        HttpRequestUrl baseUrl = state.getDeviceServiceUri();
        return new DSUriMessage(baseUrl.getFullUrl());
    }
}
