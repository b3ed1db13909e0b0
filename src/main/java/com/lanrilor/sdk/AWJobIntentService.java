package com.lanrilor.sdk;

import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

public class AWJobIntentService extends JobIntentService {
    private static final String TAG = "AW Background Service";

    /**
     * Logs the received work and passes it on to {@link #handleIntent(Intent)}.
     *
     * @param workIntent The intent which was sent to the service
     */
    @Override
    protected void onHandleWork(@NonNull Intent workIntent) {
        Log.d(TAG, "hanlde intent for " + this);
        handleIntent(workIntent);
    }

    /**
     * Override this method to handle the work intent.
     *
     * @param workIntent The intent which was sent to the service
     */
    @Deprecated
    protected void handleIntent(Intent workIntent){
    }
}
