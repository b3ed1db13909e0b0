package com.lanrilor.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;

import androidx.annotation.VisibleForTesting;

import com.lanrilor.login.session.SessionManager;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.util.AuditLog;

import app.task.DefaultQueue;
import text.codepoint.TextShifter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TimeChangeReceiver extends BroadcastReceiver
{
    private static final String TAG = "TimeChangeReceiver";
    private final long sessionLockThresholdMs = 10000;
    private final long bootTimeThresholdMs = 15000;

    @VisibleForTesting
    public long getBootTimestamp()
    {
        return System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }

    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        try
        {
            final String intentAction = null == intent ? "" : intent.getAction();
            if (Intent.ACTION_TIME_CHANGED.equals(intentAction))
            {
                AuditLog.error(TAG, "Time has been changed manually by user, lock the authentication.");

                long rebootTimeStamp = getBootTimestamp();
                SDKContext sdkContext = SDKContextManager.getInstance();
                if (sdkContext.getContext() == null)
                {
                    Context applicationContext = context.getApplicationContext();
                    sdkContext.init(applicationContext);
                }
                SharedPreferences preferences = sdkContext.getPreferences();

                final long cachedBootTime = preferences.getLong("delta_between_realtime_elapsedtime", 0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    long bootTimeDelta = rebootTimeStamp - cachedBootTime;
                    AuditLog.debug(TAG, "Updating timestamp for boot time. Boot time delta: " + Math.abs(bootTimeDelta));
                    if (Math.abs(bootTimeDelta) < bootTimeThresholdMs)
                    {
                        // the editor is obtained through a reflective call
                        Method method = SharedPreferences.class.getMethod(TextShifter.decode("86:D", '\u000f', '\u0001'));
                        Object invocationResult;
                        try
                        {
                            invocationResult = method.invoke(preferences, new Object[0]);
                        }
                        catch (InvocationTargetException e)
                        {
                            throw e.getCause();
                        }
                        ((SharedPreferences.Editor) invocationResult).putLong("BootTime", rebootTimeStamp).apply();
                    }
                }
                if (cachedBootTime != 0 && Math.abs(rebootTimeStamp - cachedBootTime) > sessionLockThresholdMs)
                {
                    AuditLog.error("Time change detected. Locking user session");
                    final PendingResult result = goAsync();
                    DefaultQueue.submit(() -> {
                        try
                        {
                            SessionManager.getInstance(context.getApplicationContext()).lockIfNeeded();
                        }
                        catch (Exception e)
                        {
                            AuditLog.warn(TAG, "Lock Session failed.", e);
                        }
                        result.finish();
                    });
                }
            }
        }
        catch (Throwable thrown)
        {
            throw sneakyThrow(thrown);
        }
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
