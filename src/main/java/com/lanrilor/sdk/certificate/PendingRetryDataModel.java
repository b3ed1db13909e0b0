/*
 * Immutable value holding how many retry attempts remain and how long until the next one. It
 * provides positional accessors, a copy method, and a static copy helper that keeps chosen fields,
 * plus value-based equals, hashCode and toString over both fields.
 */
package com.lanrilor.sdk.certificate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PendingRetryDataModel {
    private final int retryAttemptsRemaining;

    private final long timeRemainingForNextRetryAttempt;

    public PendingRetryDataModel(int retryAttemptsRemaining, long timeRemainingForNextRetryAttempt) {
        this.retryAttemptsRemaining = retryAttemptsRemaining;
        this.timeRemainingForNextRetryAttempt = timeRemainingForNextRetryAttempt;
    }

    public final int component1() {
        return this.retryAttemptsRemaining;
    }

    public final long component2() {
        return this.timeRemainingForNextRetryAttempt;
    }

    /**
     * Bits of i select which fields to take from the source instead of the arguments: bit 1 keeps
     * the retry count, bit 2 keeps the time. For example i = 1 with arguments (9, 5000) copies
     * (original count, 5000), and i = 3 copies both originals.
     */
    public static PendingRetryDataModel copy$default(PendingRetryDataModel pendingRetryDataModel, int retryAttemptsRemaining, long timeRemainingForNextRetryAttempt, int i, Object obj) {
        if ((i & 1) != 0) {
            retryAttemptsRemaining = pendingRetryDataModel.retryAttemptsRemaining;
        }

        if ((i & 2) != 0) {
            timeRemainingForNextRetryAttempt = pendingRetryDataModel.timeRemainingForNextRetryAttempt;
        }

        return pendingRetryDataModel.copy(retryAttemptsRemaining, timeRemainingForNextRetryAttempt);
    }

    @NotNull
    public final PendingRetryDataModel copy(int retryAttemptsRemaining, long timeRemainingForNextRetryAttempt) {
        return new PendingRetryDataModel(retryAttemptsRemaining, timeRemainingForNextRetryAttempt);
    }

    public boolean equals(@Nullable Object other) {
        // The same reference short-circuits to true in the else branch; otherwise both fields must
        // match.
        if (this != other) {
            if (other instanceof PendingRetryDataModel) {
                PendingRetryDataModel that = (PendingRetryDataModel)other;
                if (this.retryAttemptsRemaining == that.retryAttemptsRemaining && this.timeRemainingForNextRetryAttempt == that.timeRemainingForNextRetryAttempt) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @NotNull
    public String toString() {
        return "PendingRetryDataModel(retryAttemptsRemaining=" + this.retryAttemptsRemaining + ", timeRemainingForNextRetryAttempt=" + this.timeRemainingForNextRetryAttempt + ")";
    }

    public int hashCode() {
        // Integer.hashCode is the value itself and Long.hashCode folds the upper 32 bits into the
        // lower; for (2, 1000) the result is 2*31 + 1000 = 1062.
        return Integer.valueOf(this.retryAttemptsRemaining).hashCode() * 31 + Long.valueOf(this.timeRemainingForNextRetryAttempt).hashCode();
    }

    public final int getRetryAttemptsRemaining() {
        return retryAttemptsRemaining;
    }

    public final long getTimeRemainingForNextRetryAttempt() {
        return timeRemainingForNextRetryAttempt;
    }
}
