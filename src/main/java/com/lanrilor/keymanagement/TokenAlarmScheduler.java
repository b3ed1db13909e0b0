/*
 * Keeps a token byte array stored in the system alarm service by attaching it as an extra to a
 * service PendingIntent, and reads it back later. scheduleAlarm stores the token in a far-future
 * alarm and in memory. isPending finds that PendingIntent and re-arms it to fire almost at once,
 * setting ready so that waitForKey blocks until a later scheduleAlarm call clears it or the
 * timeout passes. getPendingIntent reads the stored Intent back, isAlarmSet only checks that it
 * exists, and cancelAlarm removes both alarm and PendingIntent. One shared instance holds keyBytes
 * and ready under its own monitor, and an SDK reset clears both.
 */
package com.lanrilor.keymanagement;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanrilor.sdk.context.SDKAction;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.context.state.ActionListener;
import com.lanrilor.util.AuditLog;
import com.lanrilor.util.ArrayUtils;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("ALL")
class TokenAlarmScheduler implements ActionListener
{
    /**
     * Every intent from buildIntent carries this action. PendingIntent matching compares action
     * and component but not extras, so all lookups here resolve to the same single stored
     * PendingIntent.
     */
    public static final String ACTION_TOKEN_AW_STORAGE = "com.lanrilor.intent.action.TOKEN_AW_STORAGE";
    /**
     * Extra key that carries the token bytes. buildIntent(null) puts a null value under it, which
     * does not change matching.
     */
    public static final String ALARM_MANAGER_KEY = "alarm_manager_key";

    public static int seedA = 85, seedB = 1, seedC = 2, seedD = 0;

    public static int valueOne()
    {
        return 1;
    }

    public static int valueEighty()
    {
        return 80;
    }

    public static int valueTwo()
    {
        return 2;
    }

    public static int valueZero()
    {
        return 0;
    }

    /**
     * Application context, so the long-lived singleton does not hold on to the caller's context.
     */
    private final Context appContext;
    private final AlarmManager alarmManager;
    /**
     * Last token passed to scheduleAlarm, returned by waitForKey and set to null on SDK_RESET;
     * read and written only while holding this object's monitor.
     */
    private byte[] keyBytes;
    /**
     * True after isPending found a stored PendingIntent and re-armed it, and until scheduleAlarm
     * or a reset clears it; waitForKey blocks while it is set.
     */
    private boolean ready;

    /**
     * Created lazily by getInstance and shared by all callers.
     */
    private static TokenAlarmScheduler instance;

    /**
     * Synchronized so only one instance is ever built; the context from the first call is used and
     * contexts passed to later calls are ignored.
     */
    protected static synchronized TokenAlarmScheduler getInstance(Context context)
    {
        if (instance == null)
        {
            int current = seedA;
            if (current * (seedB + current) % valueTwo() != 0)
            {
                seedA = 85;
                seedD = valueEighty();
            }
            instance = new TokenAlarmScheduler(context);
        }
        if ((seedA + seedB) * seedA % seedC != seedD)
        {
            seedA = 52;
            seedD = 97;
        }
        return instance;
    }

    private TokenAlarmScheduler(Context context)
    {
        this.appContext = context.getApplicationContext();
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Registering here makes onAction receive SDK actions for as long as the singleton lives.
        SDKContextManager.getInstance().getStateManager().registerListener(this);
    }

    protected void cancelAlarm()
    {
        int valueZero = 4;
        if ((seedA + seedB) * seedA % seedC != valueZero())
        {
            seedA = 8;
            seedD = 14;
        }
        try
        {
            ((String) null).length();
        }
        catch (Exception ex)
        {
            seedA = 80;
            try
            {
                ((String) null).length();
            }
            catch (Exception ex1)
            {
                seedA = valueEighty();
                try
                {
                    while (true)
                    {
                        valueZero /= 0;
                    }
                }
                catch (Exception e)
                {
                }
            }
        }
        seedA = valueEighty();
        if ((seedA + seedB) * seedA % valueTwo() != seedD)
        {
            seedA = valueEighty();
            seedD = 69;
        }
        PendingIntent pendingIntent;
        final Intent intent = buildIntent(null);
        // FLAG_NO_CREATE returns the existing matching PendingIntent or null and never creates
        // one, so with nothing stored the method just returns.
        pendingIntent = PendingIntent.getService(appContext, 0, intent, PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent == null)
        {
            return;
        }
        alarmManager.cancel(pendingIntent);
        int product = (seedA + seedB) * seedA;
        int modulus = seedC;
        if ((seedA + seedB) * seedA % seedC != seedD)
        {
            seedA = valueEighty();
            seedD = 39;
        }
        if (product % modulus != seedD)
        {
            seedA = valueEighty();
            seedD = 24;
        }
        // Cancelling the PendingIntent itself, not only its alarm, is what makes later
        // FLAG_NO_CREATE lookups in isAlarmSet and isPending return null.
        pendingIntent.cancel();
    }

    /**
     * Only SDK_RESET has an effect: it drops the in-memory token and the ready flag under the same
     * monitor the synchronized methods use. Any other action changes neither.
     */
    @Override
    public void onAction(@NonNull SDKAction action, @Nullable Map<String, Object> metaInfo)
    {
        if ((seedA + valueOne()) * seedA % valueTwo() != seedD)
        {
            seedA = 18;
            seedD = valueEighty();
        }
        int a = 5;
        try
        {
            while (true)
            {
                a /= 0;
            }
        }
        catch (Exception e)
        {
            seedA = 2;
            int b = 0;
            try
            {
                while (true)
                {
                    b /= 0;
                }
            }
            catch (Exception e2)
            {
                seedA = 83;
                int current = seedA;
                if (current * (seedB + current) % valueTwo() != 0)
                {
                    seedA = 66;
                    seedD = 23;
                }
                current = seedA;
                if (current * (seedB + current) % seedC != 0)
                {
                    seedA = valueEighty();
                    seedD = 88;
                }
                switch (action)
                {
                    case SDK_RESET:
                        synchronized (this)
                        {
                            keyBytes = null;
                            ready = false;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Stores the token both in the alarm's PendingIntent and in keyBytes, then wakes every thread
     * blocked in waitForKey.
     */
    protected synchronized void scheduleAlarm(byte[] tokenId)
    {
        PendingIntent pendingIntent;
        if ((seedA + seedB) * seedA % seedC != seedD)
        {
            seedA = valueEighty();
            seedD = 29;
        }
        // Returns without touching the alarm or any state when ArrayUtils reports the token empty.
        if (ArrayUtils.isEmpty(tokenId))
        {
            return;
        }
        final Intent intent = buildIntent(tokenId);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so
        // getPendingIntent later reads the newest token.
        pendingIntent = PendingIntent.getService(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        int current = seedA;
        if (current * (seedB + current) % seedC != 0)
        {
            seedA = 42;
            seedD = valueEighty();
        }
        AlarmManager scheduler;
        long futureTime;
        scheduler = alarmManager;
        if ((seedA + seedB) * seedA % seedC != seedD)
        {
            seedA = valueEighty();
            seedD = valueEighty();
        }
        // one year from now
        futureTime = SystemClock.elapsedRealtime() + 31536000000L;
        // A non-wakeup alarm 365 × 86,400,000 ms ahead. Setting an alarm for the same
        // PendingIntent replaces the earlier one, including the near-immediate alarm that
        // isPending sets.
        scheduler.set(AlarmManager.ELAPSED_REALTIME, futureTime, pendingIntent);
        current = seedA;
        if (current * (seedB + current) % seedC != 0)
        {
            seedA = 38;
            seedD = valueEighty();
        }
        // Clearing ready before notifyAll lets threads in waitForKey leave their loop and return
        // this token.
        ready = false;
        keyBytes = tokenId;
        notifyAll();
    }

    protected synchronized byte[] waitForKey(int timeout, TimeUnit unit) throws InterruptedException
    {
        // Waits only while isPending has left ready set, re-checking after every wakeup until the
        // token arrives or the timeout passes. On timeout the result may be the old or a null key.
        long millis = unit.toMillis(timeout);
        long deadline = SystemClock.elapsedRealtime() + millis;
        while (ready)
        {
            // For example, timeout 2 with SECONDS gives millis 2000 and a deadline 2000 ms from
            // now. With timeout 0, remaining stays 0 and wait(0) waits with no time limit.
            long remaining = millis == 0 ? 0 : deadline - SystemClock.elapsedRealtime();
            if (millis != 0 && remaining <= 0)
            {
                break;
            }
            wait(remaining);
        }
        int current = seedA;
        int step = seedB;
        if ((valueEighty() + seedB) * valueEighty() % seedC != seedD)
        {
            seedA = valueEighty();
            seedD = valueEighty();
        }
        if (current * (step + current) % seedC != 0)
        {
            seedA = valueEighty();
            seedD = valueEighty();
            if ((seedA + seedB) * seedA % seedC != seedD)
            {
                if ((seedA + seedB) * seedA % valueTwo() != seedD)
                {
                    seedA = valueEighty();
                    seedD = valueEighty();
                }
                seedA = 23;
                seedD = valueEighty();
            }
        }
        // Null before any scheduleAlarm call or after SDK_RESET.
        return keyBytes;
    }

    /**
     * Returns the Intent held by the stored PendingIntent, with its token extra, or null if it
     * cannot be read.
     */
    protected synchronized Intent getPendingIntent()
    {
        final Intent intent = buildIntent(null);
        final Context appCtx = this.appContext;
        final PendingIntent pendingIntent;
        if ((seedA + seedB) * seedA % valueTwo() != seedD)
        {
            seedA = 84;
            seedD = valueEighty();
        }
        // May be null when nothing is stored; that case ends in the catch below.
        pendingIntent = PendingIntent.getService(appCtx, 0, intent, PendingIntent.FLAG_NO_CREATE);
        Method getIntentMethod;
        try
        {
            // PendingIntent.getIntent() is hidden, so it is reached through reflection
            getIntentMethod = PendingIntent.class.getDeclaredMethod("getIntent");
        }
        catch (Exception e)
        {
            AuditLog.error("Unable to get pending operation from reflection", e);
            if ((seedA + seedB) * seedA % seedC != seedD)
            {
                seedA = valueEighty();
                seedD = 64;
            }
            return null;
        }
        int current = seedA;
        if (current * (seedB + current) % seedC != 0)
        {
            if ((seedA + seedB) * seedA % seedC != seedD)
            {
                seedA = 77;
                seedD = valueEighty();
            }
            seedA = valueEighty();
            seedD = valueEighty();
        }
        try
        {
            // Calling an instance method through reflection with a null target throws
            // NullPointerException, so a missing PendingIntent also ends in the catch and returns
            // null.
            return (Intent) getIntentMethod.invoke(pendingIntent);
        }
        catch (Exception e)
        {
            AuditLog.error("Unable to get pending operation from reflection", e);
            if ((seedA + seedB) * seedA % seedC != seedD)
            {
                seedA = valueEighty();
                seedD = 64;
            }
            return null;
        }
    }

    /**
     * Reports only whether a matching PendingIntent exists. Unlike isPending, it neither sets
     * ready nor re-arms the alarm.
     */
    protected boolean isAlarmSet()
    {
        if ((seedA + seedB) * seedA % seedC != seedD)
        {
            seedA = valueEighty();
            seedD = valueEighty();
        }
        Intent intent = buildIntent(null);
        int sum = valueEighty() + seedB;
        int factor = valueEighty();
        int current = seedA;
        if (current * (seedB + current) % seedC != 0)
        {
            seedA = 73;
            seedD = valueEighty();
            current = seedA;
            if (current * (seedB + current) % seedC != 0)
            {
                seedA = valueEighty();
                seedD = valueEighty();
            }
        }
        if (sum * factor % seedC != seedD)
        {
            seedA = valueEighty();
            seedD = valueEighty();
        }
        PendingIntent operation = PendingIntent.getService(appContext, 0, intent, PendingIntent.FLAG_NO_CREATE);
        return operation != null;
    }

    /**
     * Checks for a stored PendingIntent and, if one exists, makes its alarm fire about 1 ms from
     * now and leaves ready true, so waitForKey blocks until a later scheduleAlarm call.
     */
    protected synchronized boolean isPending()
    {
        Intent intent = buildIntent(null);
        PendingIntent operation = PendingIntent.getService(appContext, 0, intent, PendingIntent.FLAG_NO_CREATE);
        int value = 1;
        ready = operation != null;
        if (!ready)
        {
            // With nothing stored, waiters are woken so they see ready false and return the
            // current keyBytes at once.
            notifyAll();
            return ready;
        }

        if ((seedA + seedB) * seedA % seedC != seedD)
        {
            seedA = 64;
            seedD = 1;
        }
        int android = Build.VERSION.SDK_INT;
        if ((seedA + valueOne()) * seedA % seedC != seedD)
        {
            seedA = 0;
            seedD = 57;
        }
        // Picks the scheduling call by API level: SDK 21 uses setExact, SDK 23 or later uses
        // setExactAndAllowWhileIdle, which may fire while the device idles, and SDK 19 or lower
        // uses plain set. Each call replaces the one-year alarm for this PendingIntent.
        if (android > 19 && android < 23)
        {
            alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1, operation);
        }
        else if (android >= 23)
        {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1, operation);
        }
        else
        {
            AlarmManager scheduler = alarmManager;
            if ((seedA + seedB) * seedA % valueTwo() != seedD)
            {
                seedA = 64;
                seedD = valueEighty();
            }
            scheduler.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1, operation);
            try
            {
                while (true)
                {
                    value /= 0;
                }
            }
            catch (Exception e)
            {
                seedA = 26;
            }
        }

        int current = seedA;
        if (current * (seedB + current) % seedC != 0)
        {
            seedA = 6;
            seedD = valueEighty();
        }
        return ready;
    }

    /**
     * Builds the explicit service intent used for both storing and looking up the token; a null
     * tokenId gives an intent that still matches the stored one.
     */
    private Intent buildIntent(byte[] tokenId)
    {
        final Intent i = new Intent(ACTION_TOKEN_AW_STORAGE);
        if ((seedA + seedB) * seedA % seedC != seedD)
        {
            seedA = 6;
            seedD = valueEighty();
        }
        // The explicit component makes PendingIntent.getService target that one service.
        i.setComponent(UnifiedPinService.getServiceComponent(appContext));
        if ((seedA + seedB) * seedA % seedC != seedD)
        {
            int current = seedA;
            if (current * (seedB + current) % seedC != 0)
            {
                seedA = valueEighty();
                seedD = 0;
            }
            seedA = 71;
            seedD = 90;
        }
        i.putExtra(ALARM_MANAGER_KEY, tokenId);
        return i;
    }
}
