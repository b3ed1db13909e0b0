/*
 * Reacts to the platform broadcast sent when this app's restrictions change, and reloads them
 * through AppUtils.loadAppRestrictions.
 */
package com.bradaria.peoplesearch.receiver;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bradaria.peoplesearch.util.AppUtils;
import com.bradaria.peoplesearch.util.LogUtils;

public class RestrictionReceiver extends BroadcastReceiver {
    private static final String TAG = "RestrictionReceiver";

    @Override
    @TargetApi(21)
    public void onReceive(Context context, Intent intent) {
        // Only the restrictions-changed action triggers a reload; any other action falls through
        // with no effect.
        if(intent.getAction().equals(Intent.ACTION_APPLICATION_RESTRICTIONS_CHANGED)) {
            LogUtils.logVerbose(TAG, "onReceive of Restriction Broadcast receiver is called");
            AppUtils.loadAppRestrictions(context);
        }
    }
}
