/*
 * Fetches pinned keys from auto-discovery for the device service host and, when that does not end
 * with stored pins, hands the same state to the next handler. The HTTP status decides whether
 * pinning is marked active before anything else happens.
 */
package com.lanrilor.certpinning.service;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.lanrilor.certpinning.CertPinningState;
import com.lanrilor.net.BaseUrl;
import com.lanrilor.util.AuditLog;

import java.net.MalformedURLException;

class ADPinnedPublicKeyHandler extends PinningHandler {

    private static final String TAG = "ADPinnedPublicKeyHandler";

    ADPinnedPublicKeyHandler(@Nullable PinningHandler next) {
        super(next);
    }

    @Override
    public boolean handle(final CertPinningState state) {
        ADPinnedPublicKeyMessage message = createMessage(state);

        try {
            message.send();
            int statusCode = message.getResponseStatusCode();
            
            // Only a 200 marks pinning active; a parsed body is then persisted, and a null key set
            // or a failed persist falls through to the next handler rather than returning false.
            if (statusCode == 200) {
                state.setPinningActive(true);
                if (message.pinnedKeys != null) {
                    boolean storageOK = state.persistPins(message.pinnedKeys);
                    if (storageOK) {
                        return true;
                    }
                }
            } else {
                state.setPinningActive(false);
                String errorMessage = String.format("auto discovery was inaccessible, http status=%d", statusCode);
                AuditLog.error(TAG, errorMessage);
            }

        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }
        // Every path that does not return true above reaches here, including non-200 responses, so
        // the remaining handlers decide the result.
        return next.handle(state);  //punt to next handler in chain
    }

    @VisibleForTesting
    protected ADPinnedPublicKeyMessage createMessage(CertPinningState state) {
        BaseUrl baseUrl = state.getDeviceServiceUri();
        ADPinnedPublicKeyMessage message = new ADPinnedPublicKeyMessage(baseUrl.getHost());
        return message;
    }

}
