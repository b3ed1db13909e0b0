package com.lanrilor.keymanagement.unifiedpin;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinDependencies;
import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinService2;
import com.lanrilor.keymanagement.unifiedpin.escrow.EscrowPayloadImpl;
import com.lanrilor.keymanagement.unifiedpin.escrow.PostEscrowKeyMessage;
import com.lanrilor.keymanagement.unifiedpin.hwtoken.EscrowKeyManager;
import com.lanrilor.keymanagement.unifiedpin.hwtoken.TokenCrypto;
import com.lanrilor.keymanagement.unifiedpin.hwtoken.TokenStorage;
import com.lanrilor.keymanagement.unifiedpin.hwtoken.TokenUtil;
import com.lanrilor.keymanagement.unifiedpin.hwtoken.UnifiedPinToken;
import com.lanrilor.keymanagement.unifiedpin.task.InitTokenTask;
import com.lanrilor.login.authmetadata.AuthMetaData;
import com.lanrilor.sdk.p2p.AbstractP2PChannel;
import com.lanrilor.sdk.p2p.ResponseListener;
import com.lanrilor.util.ArrayUtils;
import com.lanrilor.util.AuditLog;

import app.task.DefaultQueue;
import app.task.TaskFuture;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;

/**
 * The unified PIN channel: its data is the token this app keeps in the application's
 * TokenStorage; a newer token from a peer replaces it. Escrow operations wrap the master key with
 * the application's TokenCrypto and store the resulting token; listeners hear the outcome on the
 * main thread. Peer responses are kept per communication target (AbstractP2PChannel.TARGET_*).
 */
public class UnifiedPinChannel extends AbstractP2PChannel implements UnifiedPinService2 {

    private static final String TAG = "UnifiedPinChannel";
    private static final int CHECK_TIMEOUT_SECONDS = 2;

    private final Set<ConnectionListener> connectionListeners = new CopyOnWriteArraySet<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Bundle> results = new HashMap<>();
    // held here, since the base class keeps its listeners weakly
    private final ResponseListener resultListener = (from, channel, data, target) -> {
        synchronized (results) {
            results.put(target, data);
            results.notifyAll();
        }
    };
    private volatile UnifiedPinToken statusCallback;
    private volatile boolean bound;

    public UnifiedPinChannel(Context context) {
        super(context, Looper.getMainLooper());
        addListener(resultListener);
    }

    private UnifiedPinDependencies dependencies() {
        return (UnifiedPinDependencies) appContext;
    }

    private TokenStorage storage() {
        return dependencies().getHelper();
    }

    private TokenCrypto crypto() {
        return dependencies().getReceiver();
    }

    @Override
    public Bundle fetchLocalData(int timeoutSeconds, TimeUnit timeUnit) throws InterruptedException {
        return getLocalToken(timeoutSeconds, timeUnit);
    }

    @Override
    public Bundle getLocalToken(int timeout, @NonNull TimeUnit timeUnit) throws InterruptedException {
        TokenStorage storage = storage();
        UnifiedPinToken token = storage.getCachedToken();
        if (token == null && storage.retrieveToken()) {
            token = storage.getToken(timeout, timeUnit);
        }
        return TokenUtil.tokenToBundle(token);
    }

    @Override
    public void storeLocalToken(@NonNull UnifiedPinToken token) {
        storage().storeToken(token);
    }

    @Override
    public boolean applyData(Bundle updates) {
        UnifiedPinToken token = TokenUtil.tokenFromBundle(updates);
        return token != null && storage().storeToken(token);
    }

    @Override
    protected boolean acceptsData(Bundle first, Bundle second) {
        return TokenUtil.isNewer(TokenUtil.tokenFromBundle(first), TokenUtil.tokenFromBundle(second));
    }

    @Override
    public boolean isTrustedChannel() {
        return true;
    }

    @Override
    public String getId() {
        return UnifiedPinUtils.getChannelName(appContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getServiceExtra(@NonNull Context context) {
        return getServiceComponent(context).flattenToString();
    }

    @Override
    public void setStatusCallback(@NonNull UnifiedPinToken callback) {
        statusCallback = callback;
    }

    @Override
    public void fetchEscrowKey(@NonNull byte[] hmac, @NonNull UnifiedPinToken callback) {
        byte[] key = !callback.isRs1Zero() ? crypto().getTokenKey(callback) : crypto().unwrapBytes(hmac);
        boolean found = !ArrayUtils.isEmpty(key);
        post(listener -> listener.onKeyRetrieved(found, key));
    }

    @Override
    public UnifiedPinToken awaitResult(int timeout, @NonNull TimeUnit timeUnit, int commId) throws InterruptedException {
        synchronized (results) {
            // only a result that arrives from now on counts
            results.remove(commId);
            return TokenUtil.tokenFromBundle(waitForResult(timeout, timeUnit, commId));
        }
    }

    @Override
    public UnifiedPinToken pollResult(int timeout, @NonNull TimeUnit timeUnit, int commId) throws InterruptedException {
        synchronized (results) {
            Bundle data = waitForResult(timeout, timeUnit, commId);
            results.remove(commId);
            return TokenUtil.tokenFromBundle(data);
        }
    }

    private Bundle waitForResult(int timeout, TimeUnit timeUnit, int commId) throws InterruptedException {
        long deadline = SystemClock.elapsedRealtime() + timeUnit.toMillis(timeout);
        long remaining = timeUnit.toMillis(timeout);
        while (!results.containsKey(commId) && remaining > 0) {
            results.wait(remaining);
            remaining = deadline - SystemClock.elapsedRealtime();
        }
        return results.get(commId);
    }

    @Override
    public void escrowKey(@NonNull byte[] key, @NonNull byte[] hmac, @Nullable AuthMetaData authMetaData) {
        DefaultQueue.submit(() -> {
            boolean stored = !ArrayUtils.isEmpty(key) && storeResultToken(crypto().wrapBundle(hmac, key, authMetaData, false)) != null;
            post(listener -> listener.onKeyRetrieved(stored, key));
            return stored;
        });
    }

    @Override
    public TaskFuture<Boolean> storeEscrowKey(EscrowPayloadImpl escrowPayload, @NonNull byte[] key, @NonNull AuthMetaData authMetaData) {
        return DefaultQueue.submit(() -> {
            // with a payload the bundle carries an escrow copy, which goes to the console
            Bundle result = crypto().unwrapBundle(key, authMetaData, escrowPayload != null);
            UnifiedPinToken token = storeResultToken(result);
            boolean stored = token != null
                    && (escrowPayload == null || postEscrowCopy(escrowPayload, result.getByteArray(EscrowKeyManager.ESCROW_KEY)));
            post(listener -> listener.onKeyStored(stored, stored ? token.getRs1() : null));
            return stored;
        });
    }

    @Override
    public TaskFuture<Boolean> storeEscrowKeyOverwrite(EscrowPayloadImpl escrowPayload, @NonNull byte[] key, @NonNull AuthMetaData authMetaData, boolean reEnroll) {
        if (reEnroll) {
            // a new enrolment does not keep the previous token
            storage().clearToken();
            storage().resetCachedToken();
        }
        return storeEscrowKey(escrowPayload, key, authMetaData);
    }

    /** Stores the token of a TokenCrypto result bundle; the stored token, or null. */
    private UnifiedPinToken storeResultToken(@Nullable Bundle result) {
        UnifiedPinToken token = result != null ? TokenUtil.tokenFromBundle(result.getBundle(EscrowKeyManager.TOKEN_KEY)) : null;
        return token != null && storage().storeToken(token) ? token : null;
    }

    private boolean postEscrowCopy(EscrowPayloadImpl escrowPayload, byte[] escrowCopy) {
        if (ArrayUtils.isEmpty(escrowCopy)) {
            return false;
        }
        PostEscrowKeyMessage message = new PostEscrowKeyMessage(appContext, escrowPayload.getEnrollmentId(),
                escrowPayload.getServerUrl(), escrowCopy, escrowPayload.getHmac(), escrowPayload.getServerUrl(),
                escrowPayload.getConsoleVersion());
        message.send();
        AuditLog.info(TAG, "escrow key posted, status " + message.getResponseStatusCode());
        return message.getResponseStatusCode() == 200;
    }

    @Override
    public TaskFuture<Boolean> verifyAsync(boolean clearCache, int timeOut, @NonNull TimeUnit timeUnit, int reTries) {
        return DefaultQueue.submit(new InitTokenTask(appContext, timeOut, timeUnit, reTries, clearCache, crypto().isReady()));
    }

    @Override
    public TaskFuture<Boolean> checkAvailability() {
        return DefaultQueue.submit(() -> {
            Bundle peerData = fetchDataFromPeers(CHECK_TIMEOUT_SECONDS, TimeUnit.SECONDS, Integer.MAX_VALUE);
            boolean available = peerData != null;
            bound = available;
            UnifiedPinToken oldCallback = statusCallback;
            UnifiedPinToken newCallback = TokenUtil.tokenFromBundle(peerData);
            if (newCallback != null) {
                statusCallback = newCallback;
            }
            post(listener -> {
                listener.onStateChanged(available);
                listener.onCheckComplete(this, statusCallback, oldCallback);
            });
            return available;
        });
    }

    @Override
    public boolean isBound() {
        return bound;
    }

    @Override
    public void disconnect() {
        bound = false;
        post(listener -> listener.onStateChanged(false));
    }

    @Override
    public void addConnectionListener(@NonNull ConnectionListener listener) {
        connectionListeners.add(listener);
        if (bound) {
            ComponentName component = getServiceComponent(appContext);
            mainHandler.post(() -> listener.onServiceConnected(component, this, statusCallback));
        }
    }

    @Override
    public void removeConnectionListener(@NonNull ConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    @Override
    public void clear() {
        TokenStorage storage = storage();
        storage.clearToken();
        storage.resetCachedToken();
        statusCallback = null;
        synchronized (results) {
            results.clear();
        }
    }

    private void post(ListenerCall call) {
        mainHandler.post(() -> {
            for (ConnectionListener listener : connectionListeners) {
                call.run(listener);
            }
        });
    }

    private interface ListenerCall {
        void run(ConnectionListener listener);
    }
}
