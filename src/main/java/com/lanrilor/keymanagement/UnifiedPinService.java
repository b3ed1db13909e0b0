package com.lanrilor.keymanagement;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service that the token storages' alarm intents name: the pending intent itself holds the
 * token, so the service only has to be there for the alarm to be set and found again.
 */
public class UnifiedPinService extends Service {

    public static ComponentName getServiceComponent(Context context) {
        return new ComponentName(context, UnifiedPinService.class);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
