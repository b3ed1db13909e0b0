/*
 * Contract for the unified PIN service, reached as a P2P channel under the name "unifiedpin".
 * Calls that wait on or talk to the service are annotated for worker threads: fetching, escrowing
 * and storing keys, waiting for results, verifying, and reading or storing the local token. The
 * store, verify and availability calls answer with a TaskFuture<Boolean> instead of a direct
 * value. Results and connection changes come back through ConnectionListener callbacks annotated
 * for the main thread, which are registered and unregistered with the add and remove listener
 * methods.
 */
package com.lanrilor.keymanagement.unifiedpin.api;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.lanrilor.keymanagement.unifiedpin.escrow.EscrowPayloadImpl;
import com.lanrilor.keymanagement.unifiedpin.hwtoken.UnifiedPinToken;
import com.lanrilor.login.authmetadata.AuthMetaData;
import com.lanrilor.sdk.p2p.P2PChannel;

import app.task.TaskFuture;

import java.util.concurrent.TimeUnit;

public interface UnifiedPinService2 extends P2PChannel {
    String NAME = "unifiedpin";

    void setStatusCallback(@NonNull UnifiedPinToken callback);

    @WorkerThread
    void fetchEscrowKey(@NonNull byte[] hmac, @NonNull UnifiedPinToken callback);

    /**
     * Both result methods declare InterruptedException, so interrupting the calling worker thread
     * can end the wait before the timeout passes.
     */
    @WorkerThread
    UnifiedPinToken awaitResult(@NonNull int timeout, @NonNull TimeUnit timeUnit, @NonNull int commId) throws InterruptedException;

    @WorkerThread
    UnifiedPinToken pollResult(@NonNull int timeout, @NonNull TimeUnit timeUnit, @NonNull int commId) throws InterruptedException;

    @WorkerThread
    void escrowKey(@NonNull byte[] key, @NonNull byte[] hmac, @Nullable AuthMetaData authMetaData);

    @WorkerThread
    TaskFuture<Boolean> storeEscrowKey(EscrowPayloadImpl escrowPayload, @NonNull byte[] key, @NonNull AuthMetaData authMetaData);

    @WorkerThread
    TaskFuture<Boolean> storeEscrowKeyOverwrite(EscrowPayloadImpl escrowPayload, @NonNull byte[] key, @NonNull AuthMetaData authMetaData, @NonNull boolean reEnroll);

    /**
     * clearCache, the timeout and reTries are all inputs, and the answer arrives later through the
     * returned future.
     */
    @WorkerThread
    TaskFuture<Boolean> verifyAsync(@NonNull boolean clearCache,@NonNull int timeOut, @NonNull TimeUnit timeUnit,@NonNull int reTries);

    @WorkerThread
    TaskFuture<Boolean> checkAvailability();

    boolean isBound();

    void disconnect();

    void addConnectionListener(@NonNull ConnectionListener listener);

    void removeConnectionListener(@NonNull ConnectionListener listener);

    /** Forgets the tokens and escrow state this service keeps for the app (also on a data wipe). */
    void clear();

    /** The value an intent to the token storage service carries as its "service" extra. */
    String getServiceExtra(@NonNull Context context);

    /** The token this app keeps locally, as a bundle, waiting at most the given time. */
    @WorkerThread
    Bundle getLocalToken(int timeout, @NonNull TimeUnit timeUnit) throws InterruptedException;

    @WorkerThread
    void storeLocalToken(@NonNull UnifiedPinToken token);

    interface ConnectionListener {
        @MainThread
        void onStateChanged(boolean isConnected);

        @MainThread
        void onKeyStored(boolean isSuccess, byte[] key);

        @MainThread
        void onKeyRetrieved(boolean isSuccess, byte[] key);

        @MainThread
        void onServiceConnected(ComponentName componentName, UnifiedPinService2 unifiedPinService, UnifiedPinToken callback);

        @MainThread
        void onCheckComplete(UnifiedPinService2 pinService, UnifiedPinToken statusCallback, UnifiedPinToken oldCallback);
    }
}
