package com.lanrilor.keymanagement.unifiedpin.escrow;

import android.content.Context;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.lanrilor.keymanagement.unifiedpin.api.EscrowPayload;
import com.lanrilor.util.ArrayUtils;
import com.lanrilor.util.AuditLog;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Reads the escrowed key back from the console (FetchEscrowedKeyMessage), signing with the
 * payload's HMAC or, when the payload has none, the keyguard signature HMAC given to initialize.
 */
public class DefaultEscrowKeyManager implements EscrowKeyHandler {

    private static final String TAG = "DefaultEscrowKeyManager";

    private volatile byte[] keyguardSignatureHmac;
    private final AtomicInteger callsInProgress = new AtomicInteger();

    /** The outcome of a key recovery: the console's answer and the escrowed key it sent. */
    public static class Result {
        private final int statusCode;
        private final byte[] key;

        public Result(int statusCode, byte[] key) {
            this.statusCode = statusCode;
            this.key = key;
        }

        public boolean isSuccess() {
            return key != null;
        }

        public int getStatusCode() {
            return statusCode;
        }

        public byte[] getKey() {
            return key;
        }
    }

    @Override
    @WorkerThread
    public Result recoverKey(Context context, EscrowPayload escrowPayload) {
        FetchEscrowedKeyMessage message = send(context, escrowPayload);
        String encodedKey = message.getEncodedKey();
        return new Result(message.getResponseStatusCode(), encodedKey == null ? null : Base64.decode(encodedKey, 0));
    }

    @Override
    @WorkerThread
    public String fetchEscrowedKey(Context context, EscrowPayload escrowPayload) {
        return send(context, escrowPayload).getEncodedKey();
    }

    private FetchEscrowedKeyMessage send(Context context, EscrowPayload escrowPayload) {
        callsInProgress.incrementAndGet();
        try {
            byte[] hmac = ArrayUtils.isEmpty(escrowPayload.getHmac()) ? keyguardSignatureHmac : escrowPayload.getHmac();
            FetchEscrowedKeyMessage message = new FetchEscrowedKeyMessage(context, escrowPayload.getEnrollmentId(),
                    escrowPayload.getUserAgent(), hmac, escrowPayload.getServerUrl(), escrowPayload.getConsoleVersion());
            message.send();
            AuditLog.info(TAG, "escrowed key fetched, status " + message.getResponseStatusCode());
            return message;
        } finally {
            callsInProgress.decrementAndGet();
        }
    }

    @Override
    public void initialize(@NonNull byte[] keyguardSignatureHmac) {
        this.keyguardSignatureHmac = keyguardSignatureHmac.clone();
    }

    @Override
    public void reset() {
        keyguardSignatureHmac = null;
    }

    @Override
    public boolean isReady() {
        return keyguardSignatureHmac != null;
    }

    @Override
    @WorkerThread
    public boolean isBusy() {
        return callsInProgress.get() > 0;
    }
}
