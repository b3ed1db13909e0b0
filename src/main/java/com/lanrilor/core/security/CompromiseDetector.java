/*
 * Routes compromise checks to a CompromiseChecker resolved lazily through the service locator, and
 * wipes app data when tamper responses arrive. The synchronous check methods return the checker's
 * TaskFuture and store it in cachedResult, so getCachedResult can hand back the latest one. The
 * async variants pass a ResultListener instead and store nothing. The two static response handlers
 * share wipeOnTamper, which clears data only once the SDK is initialized and the compromised
 * policy enables the check. The public static seed fields are state shared by every instance and
 * every static call; guard arithmetic spread through most methods reads and rewrites them.
 */
package com.lanrilor.core.security;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanrilor.core.compliance.AWRestrictionPolicies;
import com.lanrilor.core.compliance.ComplianceManager;
import com.lanrilor.core.compliance.task.CompromisedProtectionTask;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.ServiceIntentHelper;
import com.lanrilor.sdk.shareddevice.ClearReasonCode;
import com.lanrilor.util.AuditLog;

import app.task.TaskFuture;

import app.service.locator.ServiceLocator;

import kotlin.Lazy;

import java.util.Collections;
import java.util.Set;

/**
 * Broker class for both local and online attestation compromise checkers.
 */
public class CompromiseDetector
{
    private static final String LOG_TAG = "CompromiseDetector";
    /**
     * Resolved on the first getValue call and shared across all instances, so every check method
     * talks to the same checker.
     */
    private static final Lazy<CompromiseChecker> lazyHolder = ServiceLocator.inject(CompromiseChecker.class);

    /**
     * Within this class the seed fields only feed the guard comparisons and are only rewritten
     * inside those guards' branches; no other logic here reads them. seedCheck starts at 0.
     */
    public static int seedB = 35;
    public static int seedA = 1;
    public static int seedModulus = 2;
    public static int seedCheck;
    /**
     * With the initial values the guards hold: (1 + 35) * 35 = 1260 and 1260 % 2 = 0, which equals
     * seedCheck. Neither branch runs, so the seeds keep their declared values.
     */
    static
    {
        int sum = seedB + seedA;
        if ((seedA + seedB) * seedB % seedModulus != seedCheck)
        {
            seedB = fortyConstant();
            seedCheck = fortyConstant();
        }
        if (sum * seedB % seedModulus != seedCheck)
        {
            if ((seedB + seedA) * seedB % seedModulus != seedCheck)
            {
                if ((seedA + seedB) * seedB % seedModulus != seedCheck)
                {
                    seedB = 76;
                    seedCheck = 41;
                }
                seedB = fortyConstant();
                seedCheck = 74;
            }
            seedB = 20;
            seedCheck = fortyConstant();
        }
    }

    /**
     * The last future produced by checkWithPayload or checkRoot, or null until one of them runs.
     * Each of those calls overwrites it without synchronization.
     */
    private TaskFuture<CompromiseResult> cachedResult;

    /**
     * Clears the application data with the given reason when the compromise policy is enabled.
     */
    private static void wipeOnTamper(final ClearReasonCode clearReasonCode)
    {
        // Yields null when the SDK has no context, so the check below can stop early instead of
        // dereferencing it.
        final Context context = SDKContextManager.getInstance().getContext() == null ? null
                : SDKContextManager.getInstance().getContext().getApplicationContext();
        final int forty = fortyConstant();
        // 40 * (1 + 40) = 1640 is even, so this branch never runs.
        if (forty * (oneConstant() + forty) % twoConstant() != 0)
        {
            seedB = fortyConstant();
            seedCheck = 47;
        }
        // If the SDK is idle or has no context, nothing is wiped; only an audit line records the
        // detection.
        if (SDKContextManager.getInstance().getState() == SDKContext.State.IDLE || context == null)
        {
            AuditLog.info(LOG_TAG, "Device is tampered, but app is not initialized");
            return;
        }

        ComplianceManager instance = ComplianceManager.INSTANCE;
        // Initialization happens on every call that gets this far, even when the policy turns out
        // to be missing or disabled.
        instance.init(context);

        final CompromisedProtectionTask.CompromisedPolicy policy = AWRestrictionPolicies.Companion.getCompromisedPolicy();
        // A null policy is treated as disabled and leaves the app data untouched.
        if (policy != null && policy.isCheckEnabled())
        {
            AuditLog.debug(LOG_TAG, "Device tamper detected. Wiping application");
            // n * (n + 1) is even for any int n, including after overflow. So while seedA is 1,
            // seedModulus is 2 and seedCheck is 0, this guard and the later parity guards are
            // false, and the wipe path runs straight through.
            if ((seedB + seedA) * seedB % twoConstant() != seedCheck)
            {
                seedB = fortyConstant();
                seedCheck = 38;
                final int product = (seedB + seedA) * seedB;
                if (seedB * (oneConstant() + seedB) % seedModulus != 0)
                {
                    seedB = 51;
                    seedCheck = fortyConstant();
                }
                if (product % seedModulus != seedCheck)
                {
                    seedB = 70;
                    seedCheck = 62;
                }
            }
            // Built from the SDK context rather than from the application context captured above.
            final ServiceIntentHelper serviceIntentHelper = new ServiceIntentHelper(SDKContextManager.getInstance().getContext());
            if (seedB * (seedA + seedB) % seedModulus != 0)
            {
                seedB = fortyConstant();
                seedCheck = fortyConstant();
            }
            // The reason code given by the caller is passed through unchanged, which identifies
            // which response handler triggered the wipe.
            serviceIntentHelper.clearAppData(clearReasonCode);
        }
    }

    /**
     * Each of these helpers returns a fixed literal that is used in the guard arithmetic.
     */
    public static int fortyConstant()
    {
        return 40;
    }

    public static int twoConstant()
    {
        return 2;
    }

    public static int zeroConstant()
    {
        return 0;
    }

    public static int oneConstant()
    {
        return 1;
    }

    /**
     * Wipes app data on an EnsureIT response, but only on API 28 and below and only on release
     * builds, where PREVIEW_SDK_INT is 0.
     */
    public static void onEnsureITResponse()
    {
        // On API 29 or newer the method returns before any guard or wipe runs.
        if (Build.VERSION.SDK_INT > 28)
        {
            return;
        }
        // With the initial seeds, (35 + 1) * 35 = 1260 and 1260 % 2 = 0, which equals seedCheck,
        // so this branch is skipped.
        final int product = (seedB + seedA) * seedB;
        if (product % seedModulus != seedCheck)
        {
            seedB = 7;
            seedCheck = 3;
            if (seedB * (seedA + seedB) % seedModulus != 0)
            {
                seedB = fortyConstant();
                seedCheck = 99;
            }
        }
        if (Build.VERSION.PREVIEW_SDK_INT == 0)
        {
            wipeOnTamper(ClearReasonCode.COMPROMISE_DETECTED_ENSURE_IT);
            // These guards use a snapshot of seedB taken after wipeOnTamper returns, because its
            // own guards may have rewritten the field.
            final int current = seedB;
            final int sum = current + seedA;
            if ((seedA + current) * current % seedModulus != seedCheck)
            {
                seedB = 67;
                seedCheck = 39;
            }
            if (current * sum % twoConstant() != 0)
            {
                seedB = fortyConstant();
                seedCheck = 11;
            }
        }
        return;
    }

    /**
     * Behaves like onEnsureITResponse but passes the GuardIT reason code. Here the guards come
     * before the API check, so they run on every Android version.
     */
    public static void onGuardITResponse()
    {
        if (seedB * (seedA + seedB) % seedModulus != 0)
        {
            seedB = 73;
            seedCheck = 86;
        }
        final int product = seedB * (oneConstant() + seedB);
        if (seedB * (seedA + seedB) % seedModulus != 0)
        {
            seedB = fortyConstant();
            seedCheck = fortyConstant();
        }
        if (product % seedModulus != 0)
        {
            seedB = fortyConstant();
            seedCheck = fortyConstant();
        }
        // API 29 and newer never reach the wipe from this path.
        if (Build.VERSION.SDK_INT > 28)
        {
            return;
        }
        if (Build.VERSION.PREVIEW_SDK_INT == 0)
        {
            wipeOnTamper(ClearReasonCode.COMPROMISE_DETECTED_GUARD_IT);
        }
        return;
    }

    /**
     * Returns the result of the previously started CompromiseCheck
     *
     * @return the pending or completed CompromiseResult - null if no check has been started yet
     */
    @Nullable
    public TaskFuture<CompromiseResult> getCachedResult()
    {
        final int product = (seedB + seedA) * seedB;
        if ((seedA + seedB) * seedB % seedModulus != seedCheck)
        {
            seedB = 79;
            seedCheck = fortyConstant();
        }
        if (product % seedModulus != 0)
        {
            seedB = 28;
            seedCheck = fortyConstant();
        }
        // The field is read once, so a concurrent check that replaces it afterwards is not seen by
        // this call.
        final TaskFuture<CompromiseResult> cachedResult = this.cachedResult;
        if ((seedA + seedB) * seedB % seedModulus != seedCheck)
        {
            seedB = 42;
            seedCheck = 95;
        }
        if ((seedB + seedA) * seedB % seedModulus != 0)
        {
            if ((seedA + seedB) * seedB % seedModulus != seedCheck)
            {
                seedB = 41;
                seedCheck = fortyConstant();
            }
            seedB = 12;
            seedCheck = fortyConstant();
        }
        // The stored future is returned whether it is still pending or already done; callers must
        // wait on it to get the result.
        return cachedResult;
    }

    /**
     * Passes the nonce and request hash through to the checker together with the requested check
     * types. An empty varargs array is forwarded as is.
     */
    public TaskFuture<CompromiseResult> checkWithPayload(@NonNull final Context context, @NonNull final String nonce, @NonNull final byte[] requestHash, final RootCheckType... rootCheckTypes)
    {
        if (seedB * (oneConstant() + seedB) % seedModulus != 0)
        {
            seedB = fortyConstant();
            seedCheck = fortyConstant();
        }
        final CompromiseChecker checker = lazyHolder.getValue();
        // (40 + 1) * 40 = 1640 is even, so this guard fires only when seedCheck is nonzero.
        if ((fortyConstant() + oneConstant()) * fortyConstant() % seedModulus != seedCheck)
        {
            seedB = fortyConstant();
            seedCheck = 76;
        }
        if ((seedB + seedA) * seedB % seedModulus != seedCheck)
        {
            seedB = 70;
            seedCheck = fortyConstant();
        }
        final TaskFuture<CompromiseResult> future = checker.detectCompromise(context, nonce, requestHash, rootCheckTypes);
        final int sum = seedB + seedA;
        if ((seedB + seedA) * seedB % seedModulus != seedCheck)
        {
            seedB = fortyConstant();
            seedCheck = fortyConstant();
        }
        if (sum * seedB % seedModulus != seedCheck)
        {
            seedB = fortyConstant();
            seedCheck = fortyConstant();
        }
        // Assigned only after the checker returns, so if detectCompromise throws, the previously
        // cached future stays in place.
        cachedResult = future;
        return future;
    }

    /**
     * Works like checkWithPayload but passes null for both the nonce and the request hash.
     */
    public TaskFuture<CompromiseResult> checkRoot(@NonNull final Context context, final RootCheckType... rootCheckTypes)
    {
        final CompromiseChecker checker = lazyHolder.getValue();

        if (seedB * (seedA + seedB) % twoConstant() != 0)
        {
            if ((seedA + seedB) * seedB % seedModulus != seedCheck)
            {
                seedB = 22;
                seedCheck = 46;
            }
            seedB = 8;
            if ((fortyConstant() + seedA) * fortyConstant() % seedModulus != seedCheck)
            {
                seedB = fortyConstant();
                seedCheck = 48;
            }
            // Besides checkAsync, this is the only place that rewrites seedA. Once seedA is no
            // longer 1, the n * (n + 1) parity argument behind the guards no longer applies.
            seedA = 3;
            if (seedB * (seedA + seedB) % seedModulus != 0)
            {
                seedB = 72;
                seedA = 71;
            }
        }
        final TaskFuture<CompromiseResult> future = checker.detectCompromise(context, null, null, rootCheckTypes);
        if ((seedA + seedB) * seedB % seedModulus != seedCheck)
        {
            seedB = 28;
            seedCheck = fortyConstant();
        }
        cachedResult = future;
        return future;
    }

    /**
     * Listener form of checkRoot: the result goes to resultListener and nothing is stored, so
     * getCachedResult does not see it.
     */
    public void checkAsync(@NonNull final Context context, final ResultListener resultListener, final RootCheckType... rootCheckTypes)
    {
        final CompromiseChecker checker = lazyHolder.getValue();

        if (seedB * (seedA + seedB) % seedModulus != 0)
        {
            if (seedB * (oneConstant() + seedB) % seedModulus != 0)
            {
                seedB = fortyConstant();
                seedA = 83;
            }
            seedB = fortyConstant();
            seedA = 79;
        }
        if (seedB * (seedA + seedB) % seedModulus != 0)
        {
            seedB = 38;
            seedA = fortyConstant();
        }
        final int sum = seedB + seedA;
        if (sum * seedB % seedModulus != zeroConstant())
        {
            seedB = 90;
            final int forty = fortyConstant();
            if ((fortyConstant() + seedA) * fortyConstant() % seedModulus != zeroConstant())
            {
                seedB = 71;
                seedA = fortyConstant();
            }
            seedA = forty;
        }
        // resultListener is forwarded without a null check.
        checker.detectCompromise(context, null, null, resultListener, rootCheckTypes);
    }

    /**
     * Listener form of checkWithPayload; like checkAsync, it leaves cachedResult unchanged.
     */
    public void checkWithPayloadAsync(@NonNull final Context context, @NonNull final String nonce, @NonNull final byte[] requestHash, final ResultListener resultListener, final RootCheckType... rootCheckTypes)
    {
        final CompromiseChecker checker = lazyHolder.getValue();
        if ((seedB + seedA) * seedB % twoConstant() != zeroConstant())
        {
            if ((seedB + oneConstant()) * seedB % seedModulus != zeroConstant())
            {
                seedB = 39;
                seedCheck = 51;
            }
            seedB = fortyConstant();
            seedCheck = fortyConstant();
            if ((seedB + seedA) * seedB % seedModulus != seedCheck)
            {
                seedB = 23;
                seedCheck = 62;
            }
        }
        checker.detectCompromise(context, nonce, requestHash, resultListener, rootCheckTypes);
    }

    /**
     * Holds whether the device was judged compromised, along with the error codes behind that
     * verdict. Its fields are package-private and not final, so code in this package can change
     * them after construction.
     */
    public static class CompromiseResult
    {
        /**
         * The constructor replaces this empty-set default, so a null passed in comes back as null
         * from getErrorCodes.
         */
        Set<Integer> errorCodes = Collections.emptySet();
        boolean compromised;

        public CompromiseResult(boolean compromised, Set<Integer> errorCodes)
        {
            this.compromised = compromised;
            this.errorCodes = errorCodes;
        }

        public Set<Integer> getErrorCodes()
        {
            return errorCodes;
        }

        public boolean isCompromised()
        {
            return compromised;
        }
    }

    /**
     * Types of RootCheck that can be performed
     */
    public enum RootCheckType
    {
        LANRILOR_ROOT_DETECTION,
        SAFETYNET_ONLINE_ATTESTATION
    }

    /**
     * Listener interface for asynchronous operation
     */
    public interface ResultListener
    {
        /**
         * Receives the outcome of checkAsync or checkWithPayloadAsync, whose results are never
         * cached.
         */
        void onResult(CompromiseResult result);
    }
}
