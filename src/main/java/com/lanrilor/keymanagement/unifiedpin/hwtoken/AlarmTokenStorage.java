/*
 * Keeps a unified PIN token alive outside the process by parking it as the "data" extra of a
 * service PendingIntent registered with AlarmManager, and mirrors it in the cachedToken field.
 * storeToken writes both the intent and the cache, then wakes threads blocked in getToken.
 * retrieveToken fires the parked intent almost at once so the service component receives it, and
 * getToken waits on this object's monitor until storeToken, or a retrieveToken that finds nothing
 * parked, calls notifyAll. getCachedToken can also read the token back out of the PendingIntent by
 * reflection. Listeners are held weakly and called on the given looper's handler.
 */
package com.lanrilor.keymanagement.unifiedpin.hwtoken;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.lanrilor.keymanagement.UnifiedPinService;
import com.lanrilor.keymanagement.unifiedpin.UnifiedPinUtils;
import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinDependencies;
import com.lanrilor.util.AuditLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Every instance uses request code 0 and the same intent identity, so two instances on the same
 * context address the same parked PendingIntent.
 */
public class AlarmTokenStorage implements TokenStorage {

    private static final String LOG_TAG = "AlarmManagerTokenStorag";
    private static final String LOG_PBE = "PBEChannelToken";

    /**
     * PendingIntent matching compares this action and the service component but ignores extras, so
     * intents with and without a token match each other.
     */
    public final static String ACTION_TOKEN_STORAGE = "com.lanrilor.unifiedpin.intent.action.TOKEN_STORAGE";

    private final Context context;
    private final AlarmManager alarmManager;
    /**
     * Weak keys let a listener that is no longer referenced elsewhere drop out without
     * removeListener; the values are always null.
     */
    private final WeakHashMap<TokenStorageListener, Object> listeners = new WeakHashMap<>();
    private final Handler handler;
    private UnifiedPinToken cachedToken = null;
    /**
     * True from a retrieveToken that found a parked intent until the next storeToken; getToken
     * only waits while it is set.
     */
    private boolean retrieving = false;

    public AlarmTokenStorage(Context context, Looper looper) {
        this.context = context;
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        handler = new Handler(looper);
    }

    /**
     * Because lookup ignores extras, calling this with null gives an intent that matches the one
     * stored with a token; clearToken, retrieveToken, hasToken and getPendingIntentExtra find the
     * parked PendingIntent that way. The cast requires the context to implement
     * UnifiedPinDependencies.
     */
    private Intent buildIntent(UnifiedPinToken token) {
        Intent intent = new Intent(ACTION_TOKEN_STORAGE).setComponent(UnifiedPinService.getServiceComponent(context))
                .putExtra("service", ((UnifiedPinDependencies) context).getUnifiedPinService().getServiceExtra(context))
                .putExtra("channel_id", UnifiedPinUtils.getChannelName(context));
        if (token != null) {
            Bundle bundle = new Bundle();
            // The bundle is written from the copy made by copyToken, not from the caller's token
            // object.
            token = copyToken(token);
            Bundle extras = token.writeToBundle(bundle);
            intent.putExtra("data", extras);
        }
        return intent;
    }

    /**
     * Copies the key set under the lock so the callbacks run later on the handler thread without
     * holding this monitor; a listener added after the copy misses this change.
     */
    private void notifyListeners(final UnifiedPinToken token) {

        final ArrayList<TokenStorageListener> tokenListeners;
        synchronized (this) {
            tokenListeners = new ArrayList<>(listeners.keySet());
        }
        handler.post(() -> {
            //this runs on the handler thread
            for (TokenStorageListener listener : tokenListeners) {
                listener.onTokenChanged(this, token);
            }
        });
    }

    /**
     * Rebuilds the token from its fields and its encoded keys and labels for versions 1 and 2. It
     * passes null in the sixth position, where buildCurrentToken passes the raw preference bytes.
     */
    private UnifiedPinToken copyToken(UnifiedPinToken token) {
        return new WrappedKeyMaterial(
                token.rs1, token.timestamp, token.getEncodedKey(1), token.getKeyLabel(1),
                token.dkSalt, null, token.metadata, token.getEncodedKey(2), token.getKeyLabel(2), token.version
        );
    }

    /**
     * Waits at most once, releasing the monitor so storeToken can run, then returns whatever is
     * cached. If the time runs out or some other notifyAll arrives first, the result can still be
     * null. A timeout that converts to 0 ms makes wait block until notified.
     */
    @Override
    public synchronized UnifiedPinToken getToken(int timeout, TimeUnit time) throws InterruptedException {
        if (retrieving) {
            AuditLog.info(LOG_PBE, "getToken: retrieval in progress. waiting from thread " + Thread.currentThread().getName());
            wait(time.toMillis(timeout));
        }
        return cachedToken;
    }

    /**
     * Logs whether the previously cached token was wrapped (null when there was none), then
     * replaces it. Nothing is written to AlarmManager and no listener is told.
     */
    @Override
    public void setCachedToken(@NonNull UnifiedPinToken token) {
        AuditLog.info(LOG_PBE, "setCachedToken: " + ((cachedToken != null) ? cachedToken.isWrapped() : null));
        cachedToken = token;
    }

    @Override
    public synchronized void removeListener(TokenStorageListener listener) {
        listeners.remove(listener);
    }

    /**
     * Checks memory only; a token that exists just in the parked intent gives false here but true
     * from hasToken.
     */
    @Override
    public synchronized boolean hasCachedToken() {
        return cachedToken != null;
    }

    /**
     * FLAG_NO_CREATE returns the existing PendingIntent or null, so nothing is created when no
     * token is parked. Cancelling both the alarm and the PendingIntent makes later lookups return
     * null. The in-memory cachedToken is left as it is.
     */
    @Override
    public void clearToken() {
        AuditLog.info(LOG_PBE, "clearToken " + Thread.currentThread().getName());
        Intent intent = buildIntent(null);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent != null) {
            alarmManager.cancel(pendingIntent);
            pendingIntent.cancel();
        }
    }

    @Override
    public synchronized void addListener(TokenStorageListener listener) {
        listeners.put(listener, null);
    }

    /**
     * Null tokens and tokens whose rs1 is null or empty return false without touching any state.
     * FLAG_UPDATE_CURRENT keeps the same PendingIntent but replaces its extras with the new data
     * bundle.
     */
    @Override
    public synchronized boolean storeToken(UnifiedPinToken token) {
        AuditLog.info(LOG_PBE, "storeToken: " + ((token != null) ? token.isWrapped() : null));
        if (token != null && !token.isRs1Missing()) {
            Intent intent = buildIntent(token);
            PendingIntent pendingIntent =
                    PendingIntent.getService(context, 0, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);

            cachedToken = token;
            // the alarm only keeps the token; it is set one year (365 days) ahead
            alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 31536000000L, pendingIntent);
            AuditLog.info(LOG_PBE, "storeToken: notifyAll from thread " + Thread.currentThread().getName());
            // Ends the retrieval state and wakes every waiter in getToken; they resume only after
            // this method releases the monitor.
            retrieving = false;
            setCachedToken(token);
            notifyAll();
            notifyListeners(token);
            return true;
        }
        return false;
    }

    /**
     * Drops only the in-memory copy; the parked intent stays, so getCachedToken can reload the
     * token from it.
     */
    @Override
    public void resetCachedToken() {
        AuditLog.info(LOG_PBE, "resetCachedToken to null");
        cachedToken = null;
    }

    /**
     * Returns false and wakes waiters when no token is parked. Otherwise it schedules the parked
     * PendingIntent 1 ms ahead on a wakeup clock, so its intent, data extra included, is started
     * at the service component. setExact is used above KitKat and below M,
     * setExactAndAllowWhileIdle from M on, and plain set at KitKat and below.
     */
    @Override
    public synchronized boolean retrieveToken() {
        AuditLog.info(LOG_PBE, "retrieveToken from AM");
        Intent intent = buildIntent(null);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_NO_CREATE);
        retrieving = pendingIntent != null;
        if (retrieving) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1, pendingIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1, pendingIntent);
            } else {
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1, pendingIntent);
            }
        } else {
            AuditLog.info(LOG_PBE, "retrieveToken: token not available in storage. notifyAll from thread " + Thread.currentThread().getName());
            notifyAll();
        }
        return retrieving;
    }

    /**
     * When memory is empty, reads the data bundle back from the parked intent and keeps the parsed
     * token. tokenFromBundle returns null for a missing bundle, so in that case cachedToken stays
     * null.
     */
    @Override
    public synchronized UnifiedPinToken getCachedToken() {
        if (cachedToken == null) {
            Intent intent = getPendingIntentExtra();
            if (intent != null) {
                cachedToken = TokenUtil.tokenFromBundle((Bundle) intent.getParcelableExtra("data"));
            }
        }
        return cachedToken;
    }

    /**
     * True when a token is in memory or a parked PendingIntent still exists, so a token can be
     * reported present before it has been read back.
     */
    @Override
    public synchronized boolean hasToken() {
        Intent intent = buildIntent(null);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_NO_CREATE);
        return hasCachedToken() || pendingIntent != null;
    }

    /**
     * Assembles a token from the TokenCrypto the context supplies: its salt first, then the
     * preferences' timestamp, string and label for index 1, byte fields, metadata, string and
     * label for index 2, and integer value.
     */
    @Override
    public UnifiedPinToken buildCurrentToken() {
        TokenCrypto crypto = ((UnifiedPinDependencies) context).getReceiver();
        return new WrappedKeyMaterial(
                crypto.getSalt(),
                crypto.getPreferences().getTimestamp(),
                crypto.getPreferences().getStringByIndex(1),
                crypto.getPreferences().getIndexedString(1),
                crypto.getPreferences().getBytes(),
                crypto.getPreferences().getRawBytes(),
                crypto.getPreferences().getMetadata(),
                crypto.getPreferences().getStringByIndex(2),
                crypto.getPreferences().getIndexedString(2),
                crypto.getPreferences().getIntValue()
        );
    }

    /**
     * Pulls the parked token back and waits up to 2 seconds for it. If that token carries an rs1,
     * it stores a fresh token built from current preferences that keeps the old rs1. storeToken
     * then re-parks the token and notifies listeners.
     */
    @Override
    public void refreshToken() {
        if (hasToken()) {
            try {
                retrieveToken();
                UnifiedPinToken cached = getToken(2, TimeUnit.SECONDS);
                if (cached != null && !cached.isRs1Missing()) {
                    Bundle bundle = new Bundle();
                    UnifiedPinToken authToken = buildCurrentToken();
                    authToken.writeToBundle(bundle);
                    // "rs1" is the same key as UnifiedPinToken.RS1_KEY, so this overwrites the rs1
                    // that buildCurrentToken wrote just above.
                    bundle.putByteArray("rs1", cached.rs1);
                    storeToken(new WrappedKeyMaterial(bundle));
                }
            } catch (InterruptedException e) {
                AuditLog.warn(LOG_TAG, "Unable to get token update");
            }
        }
    }


    /**
     * Reads the Intent held by the parked PendingIntent through reflection on PendingIntent's
     * getIntent. Any failure is logged and gives null, including when nothing is parked, because
     * invoking the method on null throws.
     */
    public synchronized Intent getPendingIntentExtra() {
        Intent intent = buildIntent(null);
        PendingIntent pendingIntentToGetPair = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_NO_CREATE);

        try {
            Method pendingIntentInner = PendingIntent.class.getDeclaredMethod("getIntent");
            Object pendingIntent = pendingIntentInner.invoke(pendingIntentToGetPair);
            return (Intent) pendingIntent;
        } catch (Exception e) {
            AuditLog.error("Unable to get pending operation from reflection", e);
        }
        return null;

    }
}
