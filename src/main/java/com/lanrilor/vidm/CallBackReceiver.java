/*
 * Receives the broadcasts fired by the authorization pending intents and forwards all of their
 * extras, packed into one Message, through the Messenger carried in the intent to the handler that
 * started the request.
 */
package com.lanrilor.vidm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

public class CallBackReceiver extends BroadcastReceiver {

    private static final String TAG = "CallBackReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, intent.toString());
        Messenger messenger = intent.getParcelableExtra(AuthUtils.KEY_MESSENGER);
        Message message = Message.obtain();
        message.setData(intent.getExtras());
        try {
            messenger.send(message);
        } catch (RemoteException e) {
            // A RemoteException from the send is rethrown as an unchecked exception.
            throw new RuntimeException("failed to reach back to service");
        }
    }
}
