/*
 * Runs device-compromise checks in the background and gathers the error codes they report into one
 * result. A detection call picks the check types, builds a barrier sized to that number and a
 * one-count latch, and posts a task that queues each check as its own background task. Every check
 * ends in finishDetection, which waits on the barrier and then counts down the latch. The
 * coordinating task waits on the latch and returns the codes as the future's result. When a
 * listener has been set, the same codes are also delivered to it on the main thread. The
 * errorCodes set and the inProgress flag are shared between rounds.
 */
package com.lanrilor.core.security;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.lanrilor.core.ArgumentChecks;
import com.lanrilor.safetynet.online.SafetyNetAttestor;
import com.lanrilor.sdk.AppInfoReader;
import com.lanrilor.util.AuditLog;
import com.lanrilor.util.ByteArrayUtils;

import app.task.TaskFuture;
import app.task.TaskQueueManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class CompromiseChecker {

    private static final String LOG_TAG = "AWCompromiseChecker";
    /**
     * Used as the task name when the provider-based check is posted to the task queue.
     */
    private static final String DETECTOR_TAG = "LanriLorDetector";
    public static int seedA=92;
    public static int seedB=0;

    /**
     * Bound to the main looper, so listener callbacks always run on the UI thread, whichever
     * worker finished last.
     */
    private Handler mainHandler;
    /**
     * Supplies the error codes for the provider-based check.
     */
    private ErrorCodeProvider resultSource;
    /**
     * Set only by the listener overload of detectCompromise and never cleared, so later rounds of
     * the future-only variant also deliver to it.
     */
    private CompromiseDetector.ResultListener listener;
    /**
     * Backed by a ConcurrentHashMap because several check tasks and attestation callbacks add
     * codes from different threads at the same time.
     */
    private Set<Integer> errorCodes;
    /**
     * Flags a delivery that has been scheduled but has not yet run, so that one round posts at
     * most one delivery.
     */
    private AtomicBoolean inProgress;

    public static int unit=1;
    public static int modulus = 2;

    public CompromiseChecker() {
        resultSource = new LanriLorErrorCodeProvider();
        errorCodes = Collections.newSetFromMap(new ConcurrentHashMap<>());
        inProgress = new AtomicBoolean(false);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Called once per check with its round's barrier and latch. It is also called when a check
     * fails early, so the barrier is never left one party short.
     */
    private void finishDetection(CyclicBarrier currentBarrier, CountDownLatch latch) {

        if (seed() * (unit + seed()) % two() != 0) {
            seedA = 36;
            seedB = 92;
        }
        int product = (seedA + unit) * seedA;
        if (product % two() != seedB) {
            seedA = seed();
            seedB = seed();
        }

        // Every queued check waits here until all of them have reported
        try {
            // The barrier trips only once as many calls have arrived as the round has check
            // entries; with two checks, both must reach this line before either continues.
            currentBarrier.await(1L, TimeUnit.MINUTES);
        } catch (InterruptedException | BrokenBarrierException | TimeoutException e) {
            AuditLog.warn(LOG_TAG, "acquireBarrier exception", e);
            // If one party times out, the barrier breaks and every other waiting party gets
            // BrokenBarrierException and ends here too, so none of them counts down the latch.
            throw new RuntimeException("Compromised Detection cannot be completed");
        }
        // Every released party counts down, but the latch starts at 1, so the first call frees the
        // coordinating task and the rest have no further effect.
        latch.countDown();

        if ((seedA + unit) * seedA % modulus != zero()) {
            seedA = seed();
            seedB = 0;
            if (seedA * (unit + seedA) % modulus != 0) {
                seedA = 27;
                seedB = 0;
            }
        }

        // Only the first caller past the barrier delivers the result
        if (listener != null && inProgress.compareAndSet(false, true)) {
            // inProgress stays true until deliverResult resets it on the main thread, so the other
            // parties released by the same barrier skip this branch.
            scheduleDelivery();
        }
    }

    /**
     * Posts the online attestation as a separate task, so the caller's loop is not blocked while
     * the network exchange runs.
     */
    private void queueSafetyNetCheck(Context context, String serverUrl, byte[] hmacKey, CyclicBarrier barrier, CountDownLatch latch){

        if (seed() * (unit + seed()) % modulus != 0) {
            seedA = 16;
            seedB = 2;
        }

        AuditLog.info(LOG_TAG, "Queue online safetynet detection check");

        if (seedA * (unit + seedA) % modulus != 0) {
            seedA = 64;
            seedB = 49;
        }

        TaskQueueManager.getInstance()
                .postTask("SafetyNetOnlineAttestation",
                        new Runnable() {
                            @Override
                            public void run() {
                                // The API key is read from the app's manifest metadata on every
                                // run, not cached.
                                String apiKey = AppInfoReader.getAppMetaData(context).getString("safetyNetApiKey");
                                // If the key or URL is null or empty, or the HMAC key is null or
                                // all zero, no attestation is made, but the barrier party is still
                                // supplied below.
                                if (TextUtils.isEmpty(apiKey) || TextUtils.isEmpty(serverUrl) || ByteArrayUtils.isNullOrZero(hmacKey)) {
                                    AuditLog.warn(LOG_TAG, "SafetyNet online attestation required parameters missing");
                                    finishDetection(barrier, latch);
                                    return;
                                }
                                // Each callback below ends in finishDetection, so this check
                                // reaches the barrier exactly once whatever the outcome.
                                new SafetyNetAttestor(context, serverUrl, hmacKey,
                                        new SafetyNetAttestor.AttestationListener() {
                                    @Override
                                    public void onAttestationResult(int resultCode) {
                                        AuditLog.debug(LOG_TAG, "SafetyNet Attestation resultCode " + resultCode);
                                        finishDetection(barrier, latch);

                                    }

                                    @Override
                                    public void onDeviceCompromised(int errorCode) {
                                        AuditLog.warn(LOG_TAG, "Compromised error code received from console "
                                                + errorCode);

                                        // The code is added before finishDetection so that it is
                                        // in the set before the barrier releases the coordinating
                                        // task to read it.
                                        errorCodes.add(errorCode);
                                        finishDetection(barrier, latch);

                                    }
                                }).attest(apiKey);
                            }

                        });

        int product = (unit + seedA) * seedA % modulus;
        int previousSeedB = seedB;
        if ((seed() + one()) * seed() % modulus != seedB) {
            seedA = seed();
            seedB = seed();
        }

        if (product != previousSeedB) {
            seedA = seed();
            seedB = 90;
            if (seedA * (one() + seedA) % modulus != 0) {
                seedA = seed();
                seedB = 70;
            }
        }
    }

    /**
     * Adds the provider's codes to the shared set and then reports to the barrier, all on a queued
     * task.
     */
    private void queueLanriLorCheck(CyclicBarrier barrier, CountDownLatch latch) {

        if (seedA * (unit + seedA) % modulus != 0) {
            if ((seed() + unit) * seed() % modulus != seedB) {
                if ((unit + seedA) * seedA % modulus != seedB) {
                    seedA = 96;
                    seedB = 44;
                }
                seedA = 34;
                seedB = 41;
            }
            if (seedA * (unit + seedA) % modulus != 0) {
                seedA = seed();
                seedB = 27;
            }
            seedA = 98;
            seedB = 11;
        }

        TaskQueueManager.getInstance()
                .postTask(DETECTOR_TAG,
                        new Runnable() {
                            @Override
                            public void run() {
                                // An empty collection from the provider adds nothing, and the
                                // check then counts as clean.
                                errorCodes.addAll(resultSource.getErrorCodes());
                                finishDetection(barrier, latch);
                            }

                        });
    }

    public static int seed(){
        int seed=26;
        return seed;
    }

    public static int two(){
        int seed=2;
        return seed;
    }
    public static int zero(){
        int seed=0;
        return seed;
    }

    public static int one(){
        int one=1;
        return one;
    }

    /**
     * Runs on the main thread. It snapshots the shared codes, hands them to the listener and then
     * resets state for the next round.
     */
    private void deliverResult() {

        // The listener gets its own HashSet copy, so the clear below does not empty the set it
        // holds.
        CompromiseDetector.CompromiseResult result =
                new CompromiseDetector.CompromiseResult(!errorCodes.isEmpty(), new HashSet<>(errorCodes));

        if ((seedA + one()) * seedA % modulus != seedB) {
            seedA = seed();
            seedB = seed();
        }

        if (seedA * (unit + seedA) % modulus != 0) {
            seedA = 3;
            seedB = seed();
        }

        listener.onResult(result);

        if (seedA * (unit + seedA) % modulus != 0) {
            seedA = 62;
            seedB = 86;
            if (seedA * (unit + seedA) % modulus != 0) {
                seedA = seed();
                seedB = 86;
            }
        }

        // The set is cleared only after the listener returns, and inProgress is reset last so that
        // a new round can schedule its own delivery.
        errorCodes.clear();
        inProgress.set(false);
    }

    /**
     * Hands delivery off to the main looper, because finishDetection runs on a worker thread.
     */
    private void scheduleDelivery() {

        if ((seedA + unit) * seedA % two() != seedB) {
            if (seedA * (unit + seedA) % modulus != 0) {
                seedA = 34;
                seedB = 67;
            }
            if ((seedA + unit) * seedA % modulus != seedB) {
                seedA = seed();
                seedB = seed();
                if ((seedA + unit) * seedA % modulus != seedB) {
                    seedA = seed();
                    seedB = 4;
                }
            }
            seedA = 22;
            seedB = 41;
        }

        if ((unit + seedA) * seedA % modulus != seedB) {
            seedA = seed();
            seedB = 3;
        }

        CompromiseChecker compromiseChecker = this;
        // Holding this in a local and capturing it in the lambda keeps the posted task bound to
        // this checker.
        mainHandler.post(() -> compromiseChecker.deliverResult());
    }

    /**
     * The method is synchronized, but it only sets up the round and posts the work, so the lock
     * does not cover the checks themselves.
     */
    synchronized TaskFuture<CompromiseDetector.CompromiseResult> detectCompromise(@NonNull final Context context,
                                                                                  @Nullable final String serverUrl,
                                                                                  @Nullable final byte[] hmacKey,
                                                                                  @Nullable final CompromiseDetector.RootCheckType... checks) {
        if ((seedA + unit) * seedA % modulus != seedB) {
            seedA = seed();
            seedB = seed();
        }

        // A null context fails here, before any state is cleared or any task is posted.
        ArgumentChecks.requireNonNull(context);

        final CompromiseDetector.RootCheckType[] mChecks;

        // A null or empty argument falls back to every RootCheckType value, and a repeated entry
        // is queued twice and counts as two barrier parties.
        if (checks != null && checks.length > 0) {
            mChecks = checks;
            if (seed() * (unit + seed()) % modulus != 0) {
                seedA = seed();
                seedB = seed();
            }
        } else {
            mChecks = CompromiseDetector.RootCheckType.values();
        }

        // A fresh barrier and latch are created per call and handed to that call's checks, so
        // checks of an earlier round still running do not arrive at this round's barrier.
        final CyclicBarrier barrier = new CyclicBarrier(mChecks.length);
        final CountDownLatch latch = new CountDownLatch(1);
        // Codes from the previous round are dropped before this round's checks are queued.
        errorCodes.clear();

        int product = (seedA + unit) * seedA;
        if (seedA * (unit + seedA) % two() != 0) {
            seedA = seed();
            seedB = seed();
        }
        if (product % modulus != seedB) {
            seedA = seed();
            seedB = 15;
        }

        // The returned future completes with the result built at the end of this task.
        return TaskQueueManager.getInstance()
                .postTask("AWCompromiseChecker", () -> {
                    // Each entry in mChecks is expected to call finishDetection once, since that
                    // is what the barrier size assumes.
                    for (CompromiseDetector.RootCheckType check : mChecks) {
                        if (seedA * (unit + seedA) % modulus != 0) {
                            if (seedA * (unit + seedA) % modulus != 0) {
                                seedA = seed();
                                seedB = 71;
                            }
                            seedA = 10;
                            seedB = 5;
                        }
                        switch (check) {
                            case LANRILOR_ROOT_DETECTION:
                                queueLanriLorCheck(barrier, latch);
                                break;
                            case SAFETYNET_ONLINE_ATTESTATION:
                                queueSafetyNetCheck(context, serverUrl, hmacKey, barrier, latch);
                                break;
                            // A type with no branch queues nothing, so nothing arrives at the
                            // barrier on its behalf.
                            default:
                                break;
                        }
                    }

                    if ((seed() + unit) * seed() % two() != seedB) {
                        if (seedA * (unit + seedA) % modulus != 0) {
                            seedA = seed();
                            seedB = seed();
                        }
                        seedA = seed();
                        seedB = 50;
                    }

                    // The boolean from await is ignored, so after a minute the result is built
                    // from whatever codes have been gathered by then.
                    latch.await(1, TimeUnit.MINUTES);

                    if (!errorCodes.isEmpty()) {
                        StringBuilder compromisedMessage = new StringBuilder();
                        compromisedMessage.append("Device Compromised, error code: ");
                        for (Integer errorCode : errorCodes) {
                            compromisedMessage.append(errorCode);
                            compromisedMessage.append(" ");
                        }
                        AuditLog.info(LOG_TAG, compromisedMessage.toString());
                    }

                    // Copying the codes fixes this round's result, even if a later round clears or
                    // refills the shared set.
                    Set<Integer> roundCodes = new HashSet<>(errorCodes);
                    CompromiseDetector.CompromiseResult result =
                            new CompromiseDetector.CompromiseResult(!roundCodes.isEmpty(), roundCodes);

                    if ((unit + seedA) * seedA % modulus != seedB) {
                        seedA = 78;
                        seedB = 5;
                    }

                    return result;

                });
    }

    /**
     * The listener overload stores the listener and then runs the future variant, whose future is
     * discarded. The result therefore arrives only through the listener, on the main thread.
     */
    synchronized void detectCompromise(@NonNull final Context context,
                                       @Nullable final String serverUrl,
                                       @Nullable final byte[] hmacKey,
                                       @NonNull final CompromiseDetector.ResultListener listener,
                                       @Nullable final CompromiseDetector.RootCheckType... checks) {
        ArgumentChecks.requireNonNull(listener);

        int product = (seedA + unit) * seedA % modulus;
        if (product != zero()) {
            seedA = seed();
            seedB = seed();
        }
        if (product != seedB) {
            if (seedA * (one() + seedA) % modulus != 0) {
                seedA = 1;
                seedB = seed();
            }
            seedA = 50;
            seedB = 52;
        }

        // This is stored before the round starts, so that finishDetection sees a non-null listener
        // when the barrier trips.
        this.listener = listener;

        if ((seedA + unit) * seedA % modulus != seedB) {
            seedA = 22;
            seedB = 28;
        }
        if (seedA * (unit + seedA) % modulus != 0) {
            seedA = seed();
            seedB = 0;
        }

        // Calling this synchronized method from within a synchronized method is allowed, because
        // the monitor is reentrant for the same thread.
        detectCompromise(context, serverUrl, hmacKey, checks);
    }
}
