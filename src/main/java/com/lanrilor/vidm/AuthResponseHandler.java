package com.lanrilor.vidm;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
* This class is used to receive the callback messages sent by
* {@link CallBackReceiver} and pass them on to the
* {@link VidmAuthenticator}.
*/
public class AuthResponseHandler extends Handler {

    private VidmAuthenticator authenticator;

    public AuthResponseHandler(VidmAuthenticator authenticator) {
        this.authenticator = authenticator;
    }

    @Override
    public void handleMessage(Message msg) {
        // Rebuilds an Intent from the message bundle, so handleResponse reads the same extras the
        // broadcast carried. With a null authenticator, the message is dropped.
        if (msg != null && authenticator != null) {
            Intent intent = new Intent();
            intent.putExtras(msg.getData());
            authenticator.handleResponse(intent);
        }
    }
}
