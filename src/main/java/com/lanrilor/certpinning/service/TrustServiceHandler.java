/*
 * Fetches the full trusted key set from the trust service and persists it; it never calls a next
 * handler. The trust service base url is read from the state's etag, where DSUriHandler stores the
 * uri it received.
 */
package com.lanrilor.certpinning.service;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.lanrilor.certpinning.CertPinningState;
import com.lanrilor.net.BaseUrl;

import java.net.MalformedURLException;

class TrustServiceHandler extends PinningHandler {

    TrustServiceHandler(@Nullable PinningHandler next) {
        super(next);
    }

    @Override
    public boolean handle(CertPinningState state)
    {
        TrustServiceMessage message = createMessage( state);

        try
        {
            message.send();
            int statusCode = message.getResponseStatusCode();
            // A 200 with an unparsed body returns false; any other status returns true only when
            // pinning is already active, keeping current keys.
            if (statusCode == 200)
            {
                if (message.pinnedKeys != null)
                {
                    return state.persistPins( message.pinnedKeys);
                }
                return false;
            }
            else if (state.isPinningActive())
            {
                //stick with current keys
                return true;
            }

        }
        catch (MalformedURLException e)
        {
            throw new RuntimeException(e);
        }
        return false;
    }

    @VisibleForTesting
    protected TrustServiceMessage createMessage(CertPinningState state) {
        BaseUrl baseUrl = state.getDeviceServiceUri();
        // The device service host becomes the URL query value naming whose keys to fetch.
        TrustServiceMessage message = new TrustServiceMessage(state.getEtag(), baseUrl.getHost());
        return message;
    }
}
