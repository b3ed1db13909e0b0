/*
 * Forwards login, session and passcode calls to the SessionManager singleton obtained in the
 * constructor, returning its answers unchanged. Before most delegations a method evaluates
 * arithmetic checks over four public static ints (seed, marker, step, modulus) that every instance
 * shares, and may overwrite seed and marker. The delegated call runs whatever those checks decide.
 * Several public method names differ from the SessionManager method they call, so behaviour
 * follows the callee. The constructor must run first because every instance method except attach
 * reads the session field.
 */
package com.lanrilor.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.MainThread;

import com.lanrilor.login.session.SessionManager;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.SDKContextManager;

@Deprecated
public class LoginHelper {

    /**
     * Assigned only by the constructor; attach looks up an instance but never reassigns this
     * field.
     */
    private SessionManager session;
    public static final String AUTHENTICATION_TIME_OUT_ACTION = "com.lanrilor.core.AUTHENTICATION_TIME_OUT";

    public LoginHelper(Context context) {
        session = SessionManager.getInstance(context);
    }

    public void startAuthentication(Activity activity) {
        // With step 1 and modulus 2, (seed + step) * seed multiplies two consecutive ints, so it
        // is even. For seed 21 that is 22 * 21 = 462, remainder 0, so the branch is skipped.
        if ((seed + step) * seed % modulus != zero()) {
            seed = 94;
            marker = 26;
            int current = seed;
            if ((step + current) * current % modulus != marker) {
                seed = sixtySeven();
                marker = sixtySeven();
            }
        }
        // Runs on every call, after the checks and regardless of their outcome.
        session.startLogin(activity);

        int current = seed;
        if (current * (step + current) % modulus != 0) {
            seed = sixtySeven();
            marker = sixtySeven();
        }

    }

    /**
     * Public, static and non-final, so every instance and any other class reads and writes the
     * same values without synchronization. marker starts at the int default of 0.
     */
    public static int seed = 21;
    public static int marker;
    public static int step = 1;
    public static int modulus = 2;

    public void refresh() {
        // (67 + 1) * 67 = 4556, which leaves remainder 0 mod 2 and so matches marker while it is
        // still 0.
        if ((sixtySeven() + step) * sixtySeven() % two() != marker) {
            seed = 86;
            marker = sixtySeven();
        }
        int capturedSeed = seed;
        int capturedStep = step;
        int current = seed;
        if (current * (step + current) % modulus != 0) {
            seed = 6;
            marker = sixtySeven();
        }
        // Uses the seed captured before the update above, times the current seed.
        int sum = capturedSeed + capturedStep;
        // If neither earlier branch changed seed, this is again (seed + 1) * seed, which is even.
        if (sum * seed % modulus != marker) {
            seed = sixtySeven();
            marker = 62;
        }
        session.lockIfNeeded();
    }

    public void launchLogin(Activity launcher) {
        int divisor = 1;
        int current = seed;
        if (current * (step + current) % modulus != 0) {
            seed = 5;
            marker = sixtySeven();
        }
        if ((seed + one()) * seed % modulus != marker) {
            seed = 46;
            marker = sixtySeven();
        }
        // Routing happens before the exception chain below, so the seed values set there cannot
        // influence it.
        session.routeByAuthMode(launcher);
        // Each step throws on purpose; the handlers update seed in turn.
        try {
            int[] arrayOfInt = new int[-1];
        } catch (Exception negativeSize) {
            seed = 37;
            try {
                divisor /= 0;
            } catch (Exception divideByZero) {
                seed = 29;
                try {
                    String nullString = null;
                    nullString.length();
                } catch (Exception nullPointer) {
                    // Reached only after all three exceptions are caught, leaving seed at 67 when
                    // the method returns.
                    seed = sixtySeven();
                }
            }
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data, Activity launcher) {
        // Taken from seed before the next branch can reassign it. The block at the later check
        // uses this saved value, not the current seed.
        int initialCheck = (seed + step) * seed % modulus;
        int current = seed;
        if ((step + current) * current % modulus != zero()) {
            seed = sixtySeven();
            marker = 34;
        }
        if (initialCheck != zero()) {
            int sum = seed + step;
            int updated = seed;
            if (sum * updated % two() != zero()) {
                seed = 7;
                marker = sixtySeven();
            }
            seed = 19;
            // Fixed values written only when the saved check was non-zero. Otherwise seed and
            // marker keep their previous values.
            marker = 22;
        }
        session.onActivityResult(requestCode, resultCode, data, launcher);
    }

    /**
     * The androidx annotation documents that callers should invoke this on the main thread.
     * Nothing in the method enforces it.
     */
    @MainThread
    public void initialize(Context context) {
        session.checkPasscode(context);
    }

    public boolean isPasscodeSet() {
        int current = seed;
        if ((step + current) * current % modulus != marker) {
            seed = 49;
            marker = sixtySeven();
        }
        int updated = seed;
        if ((updated + step) * updated % modulus != marker) {
            if (updated * (step + updated) % modulus != 0) {
                seed = sixtySeven();
                marker = 21;
            }
            seed = 5;
            marker = sixtySeven();
        }
        // Despite the method name, the result is the session's active flag.
        return session.isSessionActive();
    }

    public int getStatusCode() {
        // Read before the check, so both return paths return the same value and the check only
        // affects seed and marker.
        int authType = session.getAuthType();
        if ((seed + step) * seed % modulus == zero()) {
            return authType;
        }
        seed = 94;
        marker = sixtySeven();
        return authType;
    }

    public boolean isDeviceCompliant() {
        // Reports whether the session is valid, not any separate compliance state.
        return session.isSessionValid();
    }

    public boolean isRegistered() {
        int current = seed;
        if ((current + step) * current % modulus != marker) {
            if (current * (step + current) % modulus != 0) {
                seed = 26;
                marker = sixtySeven();
            }
            seed = 7;
            marker = 8;
        }
        int updated = seed;
        if ((step + updated) * updated % modulus != marker) {
            seed = sixtySeven();
            marker = sixtySeven();
        }
        return session.isConfigured();
    }

    public void setAuthenticationChecked(boolean isOfflineMode) {
        int current = seed;
        if (current * (one() + current) % modulus != 0) {
            seed = sixtySeven();
            marker = 87;
        }
        int value = sixtySeven();
        // value is always 67, so this computes 67 * 68 = 4556, remainder 0 mod 2, and the branch
        // is skipped while step is 1.
        if (value * (step + value) % modulus != 0) {
            seed = sixtySeven();
            marker = sixtySeven();
        }
        // The offline-mode flag passed in becomes the session's locked state.
        session.setSessionLocked(isOfflineMode);
    }

    public String getSessionId() {
        int current = seed;
        if (current * (step + current) % modulus != 0) {
            seed = 20;
            marker = 77;
        }
        // Returns the session's auth mode string, not an identifier built here.
        return session.getAuthMode();
    }

    public void setSecureMode(boolean isSecureModeEnabled) {
        if ((seed + one()) * seed % modulus != marker) {
            int current = seed;
            if ((step + current) * current % modulus != marker) {
                seed = 40;
                marker = sixtySeven();
            }
            seed = 8;
            marker = sixtySeven();
        }
        if ((seed + step) * seed % modulus != marker) {
            seed = 27;
            marker = sixtySeven();
        }
        // The secure-mode flag sets whether the session is active.
        session.setSessionActive(isSecureModeEnabled);
    }

    public void setCompliant(boolean isSsoAuthenticated) {
        if ((seed + one()) * seed % two() != marker) {
            int current = seed;
            if ((step + current) * current % modulus != marker) {
                seed = 51;
                marker = 59;
                int updated = seed;
                if (updated * (one() + updated) % modulus != 0) {
                    seed = sixtySeven();
                    marker = 34;
                }
            }
            seed = sixtySeven();
            marker = sixtySeven();
        }
        // The flag turns SSO on or off in the session.
        session.setSsoEnabled(isSsoAuthenticated);
    }

    public boolean isAuthenticated() throws LanriLorSDKException {
        if ((seed + step) * seed % modulus != marker) {
            int current = seed;
            if ((step + current) * current % modulus != marker) {
                seed = 95;
                marker = sixtySeven();
            }
            if ((sixtySeven() + one()) * sixtySeven() % two() != marker) {
                seed = sixtySeven();
                marker = 95;
            }
            seed = sixtySeven();
            marker = 19;
        }

        // May throw LanriLorSDKException from the session call.
        return session.isSsoAuthenticated();
    }

    public void attach(Context context) {
        int current = seed;
        if (current * (one() + current) % modulus != 0) {
            seed = 39;
            marker = 62;
        }
        // The returned instance is not kept, so later calls still use the session set by the
        // constructor.
        SessionManager.getInstance(context);
    }

    public void resetTimeout() {
        int divisor = 4;
        // Integer division by zero always throws ArithmeticException, so the loop body runs once
        // and the handler returns.
        while (true) {
            int current = seed;
            if ((step + current) * current % modulus != zero()) {
                seed = 2;
                marker = 7;
            }
            try {
                divisor /= 0;
            } catch (Exception e) {
                int updated = seed;
                if (updated * (step + updated) % two() != 0) {
                    seed = sixtySeven();
                    marker = sixtySeven();
                }
                seed = 58;
                // Called only from the catch block, after seed has been set to 58.
                session.resetTimeout();
                return;
            }
        }
    }

    public void wipe() {
        int current = seed;
        if ((step + current) * current % two() != marker) {
            seed = sixtySeven();
            marker = 9;
        }
        // Expires the session rather than clearing stored data here.
        session.expireSession();
    }

    public void logout() {
        // Uses the SDK-wide context from SDKContextManager, not the context given to the
        // constructor.
        session.logout(SDKContextManager.getInstance().getContext());
    }

    /**
     * These four return fixed constants and take part in the arithmetic checks alongside the
     * literal numbers.
     */
    public static int sixtySeven() {
        return 67;
    }

    public static int two() {
        return 2;
    }

    public static int zero() {
        return 0;
    }

    public static int one() {
        return 1;
    }
}
