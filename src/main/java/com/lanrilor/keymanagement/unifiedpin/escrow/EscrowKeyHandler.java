package com.lanrilor.keymanagement.unifiedpin.escrow;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.lanrilor.keymanagement.unifiedpin.api.EscrowPayload;

/**
 * Escrow key recovery and fetch run on a worker thread. Each call needs a payload holding the
 * server URL, HMAC, version and enrollment id.
 */
public interface EscrowKeyHandler {

    @WorkerThread
    DefaultEscrowKeyManager.Result recoverKey(Context context, EscrowPayload escrowPayload);

    @WorkerThread
    String fetchEscrowedKey(Context context, EscrowPayload escrowPayload);

    /**
     * This takes the keyguard signature HMAC. It may fail with reflection-related exceptions.
     */
    void initialize(@NonNull byte[] keyguardSignatureHmac) throws IllegalAccessException, NoSuchMethodException;

    void reset();

    /**
     * Check if EscrowKeyHandler is ready for use
     * @return true if EscrowKey is ready for use otherwise false
     */
    boolean isReady();

    /**
     * Check if any async call is in progress at the moment
     */
    @WorkerThread
    boolean isBusy();
}
