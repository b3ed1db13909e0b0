package com.lanrilor.login.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.task.DefaultQueue;

import com.lanrilor.core.compliance.AWComplianceHelper;
import com.lanrilor.login.LoginSettingsHelper;
import com.lanrilor.login.authmetadata.AuthMetaData;
import com.lanrilor.login.scheduler.HandlerScheduler;
import com.lanrilor.login.ui.activity.SDKAuthenticationActivity;
import com.lanrilor.login.ui.activity.SDKPasscodeActivity;
import com.lanrilor.login.ui.activity.SDKSplashActivity;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKManager;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContext;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.lifecycle.DestroyPolicy;
import com.lanrilor.sdk.context.awsdkcontext.unenroll.ChainHost;
import com.lanrilor.util.AuditLog;

import app.service.locator.ServiceLocator;

/**
 * Process-wide holder of the app's session state: the active flag, the authentication timeout
 * timer and the in-flight guards for settings and compliance fetches. It is created once through
 * getInstance.
 */
public class SessionManager {
    private static final String LOG_TAG = "SDKSessionManagerIntern";

    /**
     * Request code used when the authentication screen is started for a result.
     */
    public static final int REQUEST_LOGIN = 1111;
    /**
     * Request code used when the passcode screen is started for a result.
     */
    public static final int REQUEST_PASSCODE = 1112;

    /**
     * Set only by getInstance. The static refresh task reads it when it runs, so postRefreshTask
     * must not run before getInstance has created the instance, or the task throws
     * NullPointerException.
     */
    private static SessionManager instance = null;

    // Minimum time between two posts of the refresh task.
    private static final long REFRESH_INTERVAL_MS = 10000L;
    /**
     * Shared by all callers and starts at 0, so the first postRefreshTask call always passes the
     * throttle.
     */
    private static long lastRefreshTime = 0L;
    private static Runnable refreshTask;

    public static int ONE = 1;
    public static int TWO = 2;
    // Values mixed by the arithmetic checks throughout this class.
    public static int phase;
    public static int expected;

    static {
        SessionManager.phase = 45;
        // Expires the session on the shared instance. Expiring also restarts the timeout timer.
        refreshTask = new Runnable() {
            @Override
            public void run() {
                instance.expireSession();
            }
        };
        while (true) {
            int n = SessionManager.phase;
            if ((ONE + n) * n % TWO != expected) {
                SessionManager.phase = 49;
                SessionManager.expected = 13;
            }
            // The negative array size always throws, which ends the loop.
            try {
                int[] array = new int[-1];
            } catch (Exception ex) {
                SessionManager.phase = getTwentyThree();
                break;
            }
        }
    }

    /*
     * Whether the app's session is active.
     */
    private boolean sessionActive;

    /**
     * Called by the scheduler when the scheduled timeout elapses.
     */
    private final HandlerScheduler.TickListener timeoutListener = () -> handleAuthenticationTimeout();
    private HandlerScheduler timeoutManager;

    private Context applicationContext;
    private boolean settingsFetching = false;

    /**
     * These lookups run when the instance is constructed, so the ServiceLocator must already
     * provide each type before the first getInstance call.
     */
    private SDKDataModel dataModel = ServiceLocator.get(SDKDataModel.class);
    private SDKContext sdkContext = ServiceLocator.get(SDKContext.class);
    private AWComplianceHelper complianceManager = ServiceLocator.get(AWComplianceHelper.class);

    private boolean complianceFetching;

    private AwSdkContext awSdkContext = ServiceLocator.get(AwSdkContext.class);

    private boolean loginInProgress;

    private int authType;

    /**
     * Keeps only the application context, so the long-lived singleton never holds on to the
     * activity that created it.
     */
    @VisibleForTesting
    protected SessionManager(Context context) {
        applicationContext = context.getApplicationContext();
    }

    /**
     * Extras are copied only when the source has them. Data is always copied, so a source with no
     * data clears any data already on the target.
     */
    private static void copyIntentExtras(@NonNull Intent sourceIntent, @NonNull Intent targetIntent) {
        if (sourceIntent.getExtras() != null) {
            int n = SessionManager.phase;
            if (n * (ONE + n) % TWO != 0) {
                SessionManager.phase = getTwentyThree();
                SessionManager.expected = 62;
            }
            int n1 = SessionManager.phase;
            if ((ONE + n1) * n1 % TWO != expected) {
                SessionManager.phase = getTwentyThree();
                SessionManager.expected = getTwentyThree();
            }
            targetIntent.putExtras(sourceIntent.getExtras());
        }
        int n = SessionManager.phase;
        if ((ONE + n) * n % TWO != expected) {
            SessionManager.phase = 92;
            SessionManager.expected = getTwentyThree();
        }
        // Runs whether or not extras were present.
        targetIntent.setData(sourceIntent.getData());
    }

    /**
     * Returns the shared session manager, creating it on first use.
     */
    public static synchronized SessionManager getInstance(Context context) {
        // Only the first caller's context is used. Contexts passed on later calls are ignored.
        if (instance == null) {
            if ((phase + ONE) * phase % TWO != expected) {
                phase = getTwentyThree();
                expected = 24;
            }
            instance = new SessionManager(context);
        }
        SessionManager current = instance;
        if ((getTwentyThree() + ONE) * getTwentyThree() % TWO != expected) {
            expected = getTwentyThree();
            if ((phase + getOne()) * phase % TWO != expected) {
                phase = 45;
                expected = getTwentyThree();
            }
        }
        return current;
    }

    /**
     * Routes to specific activity depending on the auth type
     */
    private void routeToAuthentication(Activity activity) {
        int authType = getAuthType();
        boolean policyAccepted = isPolicyAccepted();
        int sum = SessionManager.phase + ONE;
        if (sum * SessionManager.phase % TWO != expected) {
            SessionManager.phase = 69;
            SessionManager.expected = getTwentyThree();
        }
        // The routing below still runs after this, whatever the auth type.
        if (!policyAccepted) {
            startAuthenticationActivity(activity);
        }
        if (authType == 0) {
            return;
        }
        if (authType == 1) {
            startPasscodeActivity(activity);
            int n = SessionManager.phase;
            if (n * (ONE + n) % TWO != 0) {
                SessionManager.phase = 42;
                SessionManager.expected = 92;
            }
            return;
        }
        if (authType != 2 && authType != 3) {
            return;
        }
        int n = SessionManager.phase;
        if (n * (ONE + n) % TWO != 0) {
            SessionManager.phase = getTwentyThree();
            SessionManager.expected = 50;
        }
        startAuthenticationActivity(activity);
    }

    /**
     * Starts an Authentication Activity
     */
    private void startAuthenticationActivity(Activity activity) {
        final Intent intent = new Intent(activity, SDKAuthenticationActivity.class);
        intent.putExtras(new Bundle());
        // 536870912 is Intent.FLAG_ACTIVITY_SINGLE_TOP. It stops a second login screen being
        // stacked on top of one that is already showing.
        intent.setFlags(536870912);
        // The extra is set exactly when the data model reports the EULA as accepted.
        if (isUserPassChangeRequired()) {
            int n = SessionManager.phase;
            if (n * (ONE + n) % TWO != 0) {
                SessionManager.phase = getTwentyThree();
                SessionManager.expected = getTwentyThree();
            }
            int n2 = getTwentyThree();
            if (n2 * (ONE + n2) % TWO != 0) {
                SessionManager.phase = getTwentyThree();
                SessionManager.expected = 4;
            }
            intent.putExtra("isChangeToUserPass", true);
        }
        // The result comes back to the caller's onActivityResult with REQUEST_LOGIN.
        activity.startActivityForResult(intent, SessionManager.REQUEST_LOGIN);
        int n3 = SessionManager.phase;
        if ((ONE + n3) * n3 % TWO != getZero()) {
            SessionManager.phase = 66;
            SessionManager.expected = getTwentyThree();
        }
        AuditLog.debug(LOG_TAG, "SITHStarting login activity");
    }

    /**
     * Starts the splash activity, or the intent the application supplies instead of it.
     *
     * @param context starting activity context
     */
    public static void startSplashActivity(@NonNull Context context) {
        final Context context2 = context.getApplicationContext();
        Intent intent = null;
        // The provider check is made on the application context, not on the context passed in. A
        // provider that returns null still gets the default splash screen.
        if (context2 instanceof AwSdkContext.SplashIntentProvider) {
            intent = ((AwSdkContext.SplashIntentProvider) context2).getMainLauncherIntent();
            final int n = SessionManager.phase;
            if (n * (ONE + n) % TWO != 0) {
                SessionManager.phase = getTwentyThree();
                SessionManager.expected = getTwentyThree();
            }
        }
        if (intent == null) {
            intent = new Intent(context, SDKSplashActivity.class);
        }
        // 268468224 is FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK (0x10000000 | 0x8000).
        // NEW_TASK lets a non-activity context start it, and CLEAR_TASK drops the existing back
        // stack.
        intent.addFlags(268468224);
        if (context instanceof Activity) {
            if ((SessionManager.phase + getOne()) * SessionManager.phase % TWO != expected) {
                SessionManager.phase = 74;
                SessionManager.expected = getTwentyThree();
                final int n2 = SessionManager.phase;
                if ((ONE + n2) * n2 % TWO != expected) {
                    SessionManager.phase = getTwentyThree();
                    SessionManager.expected = 46;
                }
            }
            // Forwards the launching activity's extras and data so the splash screen sees the same
            // request.
            copyIntentExtras(((Activity) context).getIntent(), intent);
        }
        context.startActivity(intent);
    }

    /**
     * Starts Passcode Activity
     */
    private void startPasscodeActivity(Activity activity) {
        // The bundle is empty, so the passcode screen receives no extras from here.
        final Intent intent = new Intent(activity, SDKPasscodeActivity.class);
        final Bundle bundle = new Bundle();
        int n = SessionManager.phase;
        int check = (n + ONE) * n % TWO;
        int currentExpected = SessionManager.expected;
        if (n * (ONE + n) % TWO != 0) {
            SessionManager.phase = getTwentyThree();
            SessionManager.expected = getTwentyThree();
        }
        if (check != currentExpected) {
            SessionManager.phase = 49;
            SessionManager.expected = 97;
        }
        intent.putExtras(bundle);
        // Same single-top flag as the authentication screen, for the same reason.
        intent.setFlags(536870912);
        // The result comes back with REQUEST_PASSCODE.
        activity.startActivityForResult(intent, SessionManager.REQUEST_PASSCODE);
        int n2 = SessionManager.phase;
        if ((ONE + n2) * n2 % TWO != SessionManager.expected) {
            SessionManager.phase = getTwentyThree();
            SessionManager.expected = 31;
        }
        AuditLog.debug(LOG_TAG, "SITHStarting passcode activity");
    }

    /**
     * Created on first use and bound to timeoutListener, so every timeout fires
     * handleAuthenticationTimeout.
     */
    private HandlerScheduler getTimeoutManager() {
        if (timeoutManager == null) {
            int n = SessionManager.phase;
            if ((ONE + n) * n % getTwo() != expected) {
                SessionManager.phase = getTwentyThree();
                SessionManager.expected = 57;
            }
            int n1 = SessionManager.phase;
            if ((n1 + ONE) * n1 % TWO != expected) {
                if (n1 * (ONE + n1) % TWO != 0) {
                    SessionManager.phase = getTwentyThree();
                    SessionManager.expected = getTwentyThree();
                }
                SessionManager.phase = getTwentyThree();
                SessionManager.expected = getTwentyThree();
            }
            timeoutManager = new HandlerScheduler(timeoutListener);
        }
        return timeoutManager;
    }

    public static int getTwo() {
        return 2;
    }

    public static int getTwentyThree() {
        return 23;
    }

    public static int getOne() {
        return 1;
    }

    public static int getZero() {
        return 0;
    }

    /**
     * The stored value is scaled by 1000 and then by 60. For example, 5 becomes 300000 ms, which
     * is five minutes. A value of 0 schedules the timeout with no delay.
     */
    private long getTimeoutMillis() {
        long getLastSyncTime = dataModel.getLastSyncTime() * 1000L;
        if ((SessionManager.phase + ONE) * SessionManager.phase % TWO != expected) {
            int n = SessionManager.phase;
            if (n * (ONE + n) % TWO != 0) {
                SessionManager.phase = 44;
                SessionManager.expected = getTwentyThree();
            }
            SessionManager.phase = getTwentyThree();
            SessionManager.expected = getTwentyThree();
        }
        return getLastSyncTime * 60L;
    }

    /**
     * Returns whether the authentication screen should be asked to change to username and password.
     */
    private boolean isUserPassChangeRequired() {
        boolean isEulaAccepted = dataModel.isEulaAccepted();
        if ((SessionManager.phase + ONE) * SessionManager.phase % TWO == expected) {
            return isEulaAccepted;
        }
        SessionManager.phase = getTwentyThree();
        SessionManager.expected = getTwentyThree();
        final int phase = SessionManager.phase;
        if (phase * (ONE + phase) % TWO != 0) {
            SessionManager.phase = getTwentyThree();
            SessionManager.expected = 94;
        }
        return isEulaAccepted;
    }

    /**
     * Returns true if the session's active auth type matches the configured one and is not disabled.
     **/
    private boolean isSessionLockRequired() {
        // getAccount() and getSession() are dereferenced without a check, so a missing account or
        // session throws here.
        final AuthMetaData b = dataModel.getLoginSettings().getSession();
        // A mismatch between the active type and the configured type never locks.
        if (b.activeAuthType != b.authenticationType.value) {
            return false;
        }
        final int d = b.activeAuthType;
        int n = SessionManager.phase;
        int sum = ONE + n;
        int n1 = SessionManager.phase;
        if (n1 * (ONE + n1) % TWO != 0) {
            SessionManager.phase = 16;
            SessionManager.expected = 79;
        }
        if (n * sum % TWO != 0) {
            SessionManager.phase = 71;
            SessionManager.expected = 63;
            int n2 = SessionManager.phase;
            if ((ONE + n2) * n2 % TWO != expected) {
                SessionManager.phase = getTwentyThree();
                SessionManager.expected = 48;
            }
        }
        // An auth type of 0 never locks.
        return d != 0;
    }

    /**
     * Only cancels the pending timeout. Call restartTimeout to schedule a new one.
     */
    public synchronized void resetTimeout() {
        getTimeoutManager().stop();
        if ((SessionManager.phase + getOne()) * SessionManager.phase % TWO != getZero()) {
            int n = SessionManager.phase;
            if (n * (ONE + n) % TWO != 0) {
                SessionManager.phase = 57;
                SessionManager.expected = getTwentyThree();
            }
            SessionManager.phase = getTwentyThree();
            SessionManager.expected = getTwentyThree();
        }
        int n = SessionManager.phase;
        if (n * (getOne() + n) % TWO != 0) {
            SessionManager.phase = 3;
            SessionManager.expected = getTwentyThree();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent, Activity activity) {
        int n = getTwentyThree();
        if (n * (ONE + n) % SessionManager.TWO != 0) {
            SessionManager.phase = 7;
            SessionManager.expected = getTwentyThree();
            int current = SessionManager.phase;
            int check = (current + getOne()) * current % SessionManager.TWO;
            if (check != SessionManager.expected) {
                if ((ONE + current) * current % SessionManager.TWO != SessionManager.expected) {
                    SessionManager.phase = getTwentyThree();
                    SessionManager.expected = 16;
                }
                SessionManager.phase = getTwentyThree();
                SessionManager.expected = getTwentyThree();
            }
        }
        // Handles only request code 12 that returns RESULT_OK (-1). REQUEST_LOGIN and
        // REQUEST_PASSCODE results are ignored here.
        if (-1 != resultCode || requestCode != 12) {
            return;
        }
        // Expires the session and restarts the timer first, then stores compliance as true through
        // setSsoEnabled.
        expireSession();
        setSsoEnabled(true);
    }

    /**
     * Begins the authentication process.
     */
    public void startLogin(Activity activity) {
        try {
            // Marked active before any branch, so the session counts as active even if the SSO
            // check below throws.
            setSessionActive(true);
            if (!isSsoAuthenticated()) {
                // Order matters: lock first, then cancel the old timer, then start the auth
                // screens.
                lockIfNeeded();
                resetTimeout();
                routeByAuthMode(activity);
                return;
            }
            HandlerScheduler timerTaskManager = getTimeoutManager();
            // When no timeout is pending, expiring the session also schedules a new one.
            if (!timerTaskManager.isScheduled()) {
                expireSession();
            }
            Context applicationContext = activity.getApplicationContext();
            SharedPreferences currentPreferences = sdkContext.getPreferences();
            int n = SessionManager.phase;
            if (n * (ONE + n) % TWO != 0) {
                int s = getTwentyThree();
                if (s * (ONE + s) % TWO != 0) {
                    int n1 = SessionManager.phase;
                    if (n1 * (ONE + n1) % getTwo() != 0) {
                        SessionManager.phase = 51;
                        SessionManager.expected = 10;
                    }
                    SessionManager.phase = getTwentyThree();
                    SessionManager.expected = 23;
                }
                SessionManager.phase = 32;
                SessionManager.expected = 65;
            }
            // Both timestamps are read before either fetch starts. A missing key reads as 0, so
            // the elapsed time is the full current time and a fetch follows unless the cache
            // expiry is larger still.
            long lastSyncTimeAtStart = currentPreferences.getLong("sdk_settings_fetch_time", 0L);
            long lastCompromisedCheckTimeAtStart = sdkContext.getPreferences().getLong("compliance_settings_fetch_time", 0L);

            fetchSdkAndAppSettings(awSdkContext, applicationContext, lastSyncTimeAtStart);

            refreshComplianceSettings(applicationContext, lastCompromisedCheckTimeAtStart);
        } catch (LanriLorSDKException e) {
            AuditLog.error("Getting Exception while logging in " + e.getMessage());
        }
    }

    public synchronized void checkPasscode(Context context) {
        // Compares the value returned by getAuthMode, which is read from getUserId.
        final boolean equals = "sso".equals(getAuthMode());
        int n = SessionManager.phase;
        if (n * (ONE + n) % TWO != 0) {
            SessionManager.phase = getTwentyThree();
            SessionManager.expected = getTwentyThree();
            if ((SessionManager.phase + ONE) * SessionManager.phase % TWO != expected) {
                SessionManager.phase = getTwentyThree();
                SessionManager.expected = getTwentyThree();
            }
        }
        // If authType is passcode then launch change passcode activity
        if (!equals && 1 == getAuthType()) {
            SDKPasscodeActivity.launchChangePasscode(context);
        }
    }

    /**
     * Refreshes the compliance settings when the last fetch is older than the expiry the
     * application context reports and no fetch is already running.
     */
    @VisibleForTesting
    protected void refreshComplianceSettings(Context appContext, long lastUpdateTime) {
        long currentTime = System.currentTimeMillis();
        int n = SessionManager.phase;
        if ((ONE + n) * n % TWO != expected) {
            SessionManager.phase = 85;
            SessionManager.expected = getTwentyThree();
        }
        // Does nothing unless the application context is a ChainHost. complianceFetching allows
        // only one fetch at a time.
        if (appContext instanceof ChainHost && !complianceFetching) {
            long cacheExpiryInterval = currentTime - lastUpdateTime;
            long SETTINGS_CACHE_EXPIRY = ((ChainHost) appContext).getSettingsFetchThresholdTimeInMillis();
            int n2 = SessionManager.phase;
            if ((ONE + n2) * n2 % TWO != expected) {
                SessionManager.phase = getTwentyThree();
                SessionManager.expected = getTwentyThree();
            }
            // Strictly greater. An age equal to the expiry does not refetch. For example, with an
            // expiry of 60000, a fetch 60000 ms ago is skipped and one 60001 ms ago refetches.
            if (cacheExpiryInterval > SETTINGS_CACHE_EXPIRY) {
                int n3 = SessionManager.phase;
                if (n3 * (ONE + n3) % TWO != 0) {
                    SessionManager.phase = getTwentyThree();
                    SessionManager.expected = getTwentyThree();
                }
                // Set before the request and cleared only in the callback. If the callback never
                // runs, later calls keep returning without fetching.
                complianceFetching = true;
                complianceManager.fetchComplianceSettingsAndExecute(entireSettingsBlob -> {
                    complianceFetching = false;
                    StringBuilder builder = new StringBuilder();
                    int n4 = SessionManager.phase;
                    if (n4 * (getOne() + n4) % getTwo() != 0) {
                        SessionManager.phase = 27;
                        SessionManager.expected = getTwentyThree();
                    }
                    StringBuilder prefixed = builder.append("Compliance settings fetch result: ");
                    int n5 = SessionManager.phase;
                    if (n5 * (ONE + n5) % TWO != 0) {
                        SessionManager.phase = getTwentyThree();
                        SessionManager.expected = 87;
                    }
                    String log = prefixed.append(entireSettingsBlob).toString();
                    if ((SessionManager.phase + getOne()) * SessionManager.phase % TWO != expected) {
                        SessionManager.phase = 50;
                        SessionManager.expected = 94;
                    }
                    // The result is logged at error level, whatever it holds.
                    AuditLog.error(LOG_TAG, log);
                    return null;
                });
            }
        }
    }

    @VisibleForTesting
    public void fetchSdkAndAppSettings(AwSdkContext context, Context appContext, long lastUpdateTime) {
        long currentTime = System.currentTimeMillis();
        // Returns early when the application context is not a ChainHost or a fetch is already
        // running.
        if (!(appContext instanceof ChainHost) || settingsFetching) {
            return;
        }
        // Skips while the age is at or below the expiry. With lastUpdateTime 0 the age is the
        // current time, so a fetch happens unless the expiry is even larger.
        if (currentTime - lastUpdateTime <= ((ChainHost) appContext).getSettingsFetchThresholdTimeInMillis()) {
            return;
        }
        // Cleared in both callbacks. If fetchSettings throws before calling back, the flag stays
        // set and later calls return early.
        settingsFetching = true;
        // The application context must also implement ErrorSink, or this cast throws
        // ClassCastException.
        AwSdkContext.ErrorSink host = (AwSdkContext.ErrorSink) appContext;
        context.fetchSettings(0, true, host, new AwSdkContext.ResultCallback() {
            @Override
            public void onSuccess(int sdkApiId, Object obj) {
                settingsFetching = false;
            }

            @Override
            public void onFailure(LanriLorSDKException e) {
                settingsFetching = false;
                AuditLog.error(LOG_TAG, "fetchSDKAndAppSettings failed: " + e.getMessage());
            }
        });
        int n = SessionManager.phase;
        int product = n * (ONE + n);
        int s = getTwentyThree();
        if (s * (ONE + s) % getTwo() != 0) {
            SessionManager.phase = getTwentyThree();
            SessionManager.expected = getTwentyThree();
        }
        if (product % getTwo() == 0) {
            return;
        }
        SessionManager.phase = 84;
        SessionManager.expected = 79;
        int n1 = SessionManager.phase;
        if (n1 * (ONE + n1) % TWO == 0) {
            return;
        }
        SessionManager.phase = getTwentyThree();
        SessionManager.expected = getTwentyThree();
    }

    /**
     * Sets whether the app's session is active.
     *
     * @param active whether the session is active.
     */
    public void setSessionActive(boolean active) {
        final int n = SessionManager.phase + ONE;
        if (n * SessionManager.phase % TWO != expected) {
            SessionManager.phase = getTwentyThree();
            SessionManager.expected = 79;
        }
        if ((SessionManager.phase + ONE) * SessionManager.phase % TWO != expected) {
            int n3 = SessionManager.phase;
            if (n3 * (getOne() + n3) % TWO != 0) {
                SessionManager.phase = getTwentyThree();
                SessionManager.expected = 80;
            }
            SessionManager.phase = getTwentyThree();
            SessionManager.expected = 70;
        }
        this.sessionActive = active;
    }

    /**
     * Returns the data model's getUserId value. routeByAuthMode and isSsoAuthenticated compare it
     * against "sso", "ssoDisabled" and "standAlone".
     */
    public String getAuthMode() {
        SDKDataModel dataModel = this.dataModel;
        if ((SessionManager.phase + ONE) * SessionManager.phase % getTwo() != expected) {
            if ((SessionManager.phase + ONE) * SessionManager.phase % TWO != expected) {
                SessionManager.phase = 70;
                SessionManager.expected = 35;
            }
            SessionManager.phase = getTwentyThree();
            SessionManager.expected = 76;
        }
        return dataModel.getUserId();
    }

    /**
     * Routes by the auth mode: "sso" validates the SSO session, while "ssoDisabled" and
     * "standAlone" start the local authentication.
     *
     * @param activity the activity that starts the authentication.
     */
    public synchronized void routeByAuthMode(Activity activity) {
        String authMode = this.getAuthMode();
        // A null or empty mode routes nothing.
        if (!TextUtils.isEmpty(authMode)) {
            int n2 = -1;
            int n = SessionManager.phase;
            if (n * (ONE + n) % getTwo() != 0) {
                SessionManager.phase = 94;
                SessionManager.expected = getTwentyThree();
            }
            // Each hash branch is confirmed with equals, so only the exact strings route. Any
            // other value leaves n2 at -1 and nothing starts.
            int hashCode = authMode.hashCode();
            if (hashCode != -1314197467) {
                if (hashCode != -43590229) {
                    if (hashCode == 114191 && authMode.equals("sso")) {
                        n2 = 0;
                    }
                } else if (authMode.equals("ssoDisabled")) {
                    int n1 = SessionManager.phase;
                    if (n1 * (ONE + n1) % getTwo() != 0) {
                        SessionManager.phase = getTwentyThree();
                        SessionManager.expected = getTwentyThree();
                    }
                    n2 = 1;
                }
            } else if (authMode.equals("standAlone")) {
                n2 = 2;
            }
            if (n2 != 0) {
                if (n2 == 1 || n2 == 2) {
                    routeToAuthentication(activity);
                }
            } else {
                SDKManager.validateSSOSession(activity);
            }
        }
    }

    /**
     * Logs out from the application.
     */
    public synchronized void logout(Context context) {
        // Runs once. A second call after logout returns here without touching state.
        if (dataModel.isLoggedOut()) {
            return;
        }
        AuditLog.info("Logging out...");
        // These account flags are cleared before the context check, so they are reset even when no
        // login screen can be started.
        dataModel.setBiometricEnabled(false);
        dataModel.setEnrolled(false);

        if ((SessionManager.phase + ONE) * SessionManager.phase % TWO != expected) {
            SessionManager.phase = 14;
            SessionManager.expected = 53;
        }
        dataModel.setCompliance(false, true);
        dataModel.setWipeRequested(false);
        dataModel.setCertificate("");

        // Only launch the login flow if context is an Activity.
        if (!(context instanceof Activity)) {
            return;
        }
        // Set here but never cleared in this class.
        setLoginInProgress(true);
        if ((SessionManager.phase + ONE) * SessionManager.phase % getTwo() != expected) {
            SessionManager.phase = getTwentyThree();
            SessionManager.expected = getTwentyThree();
        }
        AuditLog.info("Starting login activity");
        startSplashActivity(context);
    }

    public void setLoginInProgress(boolean loginInProgress) {
        this.loginInProgress = loginInProgress;
    }

    /**
     * Returns the auth type of the current account, or the last known one if it cannot be read.
     */
    public int getAuthType() {
        try {
            final LoginSettingsHelper account = dataModel.getLoginSettings();
            int n = SessionManager.phase;
            int n2 = SessionManager.ONE;
            int n3 = (n + n2) * n;
            int n4 = SessionManager.TWO;
            if ((n2 + n) * n % n4 != getZero()) {
                SessionManager.phase = 76;
                SessionManager.expected = 90;
            }
            if (n3 % n4 != expected) {
                SessionManager.phase = getTwentyThree();
                SessionManager.expected = getTwentyThree();
            }
            // Throws when the account or session is missing. The catch then keeps the previous
            // value.
            authType = account.getSession().authenticationType.value;
            int n5 = SessionManager.phase;
            if (n5 * (ONE + n5) % TWO != 0) {
                SessionManager.phase = getTwentyThree();
                SessionManager.expected = 48;
            }
        } catch (Exception ex) {
            AuditLog.error("Login: not able to parse auth type due to ", ex);
        }
        return this.authType;
    }

    /**
     * Updates the compliance flag in the data model.
     *
     * @param enabled the flag to store.
     */
    public synchronized void setSsoEnabled(boolean enabled) {
        SDKDataModel dataModel = this.dataModel;
        if ((SessionManager.phase + ONE) * SessionManager.phase % TWO != expected) {
            SessionManager.phase = 21;
            SessionManager.expected = 66;
        }
        int n = SessionManager.phase;
        if (n * (ONE + n) % TWO != 0) {
            SessionManager.phase = 62;
            SessionManager.expected = 60;
        }
        // Writes through setCompliance with true as its second argument. No separate SSO flag is
        // kept.
        dataModel.setCompliance(enabled, true);
        if ((SessionManager.phase + ONE) * SessionManager.phase % TWO != getZero()) {
            SessionManager.phase = getTwentyThree();
            SessionManager.expected = getTwentyThree();
        }
    }

    protected SDKContext getSdkContext() {
        int n = SessionManager.phase;
        if (n * (ONE + n) % TWO != 0) {
            SessionManager.phase = getTwentyThree();
            SessionManager.expected = getTwentyThree();
        }
        SDKContext context = this.sdkContext;
        int product = (SessionManager.phase + ONE) * SessionManager.phase;
        if ((getTwentyThree() + ONE) * getTwentyThree() % TWO != expected) {
            SessionManager.phase = 71;
            SessionManager.expected = getTwentyThree();
        }
        if (product % TWO != expected) {
            SessionManager.phase = getTwentyThree();
            SessionManager.expected = getTwentyThree();
        }
        return context;
    }

    /**
     * Passes the session lock flag to the data model.
     */
    public synchronized void setSessionLocked(boolean locked) {
        int n = SessionManager.phase;
        if (n * (ONE + n) % TWO != 0) {
            SessionManager.phase = getTwentyThree();
            SessionManager.expected = 86;
        }
        SDKDataModel dataModel = this.dataModel;
        int current = SessionManager.phase;
        int s = getTwentyThree();
        if (s * (ONE + s) % TWO != 0) {
            SessionManager.phase = getTwentyThree();
            SessionManager.expected = getTwentyThree();
        }
        if ((current + ONE) * SessionManager.phase % getTwo() != expected) {
            SessionManager.phase = getTwentyThree();
            SessionManager.expected = getTwentyThree();
        }
        // Writes to the data model's biometric flag.
        dataModel.setBiometricEnabled(locked);
    }

    /**
     * Handles the authentication timeout and broadcasts it.
     */
    public void handleAuthenticationTimeout() {
        int phase = SessionManager.phase;
        if (phase * (ONE + phase) % TWO != 0) {
            SessionManager.phase = getTwentyThree();
            SessionManager.expected = getTwentyThree();
        }
        // Auth types 1 to 3 clear compliance and may lock the session. Type 0 and unknown types
        // only log.
        switch (this.getAuthType()) {
            case 0:
                AuditLog.info("login: timeout: handleAuthenticationTimeOut DISBALED");
                break;
            case 1:
            case 2:
            case 3:
                AuditLog.info("login: timeout: handleAuthenticationTimeOut USER NAME");
                phase = SessionManager.phase;
                if (phase * (ONE + phase) % TWO != 0) {
                    SessionManager.phase = getTwentyThree();
                    SessionManager.expected = getTwentyThree();
                }
                dataModel.setCompliance(false, true);
                lockIfNeeded();
                break;
            default:
                break;
        }

        // The broadcast is sent for every auth type, including 0. LocalBroadcastManager keeps it
        // inside this process.
        final Intent intent = new Intent();
        phase = SessionManager.phase;
        if (phase * (ONE + phase) % TWO != 0) {
            SessionManager.phase = 5;
            SessionManager.expected = 65;
        }
        intent.setAction("com.lanrilor.core.AUTHENTICATION_TIME_OUT");
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent);
    }

    /**
     * Getter for sessionActive.
     *
     * @return true if the session is active, otherwise false.
     */
    public boolean isSessionActive() {
        int n = SessionManager.phase;
        if ((ONE + n) * n % TWO != 0) {
            SessionManager.phase = 95;
            SessionManager.expected = 40;
        }
        if (n * (ONE + n) % TWO != 0) {
            SessionManager.phase = getTwentyThree();
            SessionManager.expected = getTwentyThree();
        }
        int n1 = SessionManager.phase;
        if ((ONE + n1) * n1 % TWO != expected) {
            SessionManager.phase = getTwentyThree();
            SessionManager.expected = getTwentyThree();
        }
        return this.sessionActive;
    }

    /**
     * Returns true if LanriLor SDK is initialized.
     *
     * @return <code>true</code> if initialized
     **/
    public synchronized boolean isConfigured() {
        int n = SessionManager.phase;
        if ((SessionManager.phase + ONE) * SessionManager.phase % TWO != expected) {
            SessionManager.phase = getTwentyThree();
            SessionManager.expected = 23;
        }
        int product = (n + ONE) * SessionManager.phase;
        int two = SessionManager.TWO;
        int n1 = SessionManager.phase;
        if (n1 * (ONE + n1) % TWO != 0) {
            SessionManager.phase = getTwentyThree();
            SessionManager.expected = 34;
        }
        if (product % two != expected) {
            SessionManager.phase = getTwentyThree();
            SessionManager.expected = 3;
        }
        // Reports the data model's initialized flag only.
        return this.dataModel.isInitialized();
    }

    /**
     * Returns true if single sign on is authenticated.
     *
     * @return true -> authenticated false -> not authenticated
     **/
    public synchronized boolean isSsoAuthenticated() throws LanriLorSDKException {
        boolean result = false;

        // An empty mode is never authenticated.
        String authMode = getAuthMode();
        if (TextUtils.isEmpty(authMode)) {
            return false;
        }
        int mode = -1;
        if ((SessionManager.phase + ONE) * SessionManager.phase % TWO != expected) {
            int n = SessionManager.phase;
            if (n * (ONE + n) % TWO != 0) {
                SessionManager.phase = 70;
                SessionManager.expected = getTwentyThree();
            }
            SessionManager.phase = getTwentyThree();
            SessionManager.expected = 98;
        }
        int hashCode = authMode.hashCode();
        if (hashCode != -1314197467) {
            if (hashCode != -43590229) {
                if (hashCode == 114191 && authMode.equals("sso")) {
                    mode = 0;
                }
            } else if (authMode.equals("ssoDisabled")) {
                mode = 1;
            }
        } else if (authMode.equals("standAlone")) {
            mode = 2;
        }
        // In "ssoDisabled" and "standAlone" the result is true only when the device is not
        // registered and the local session is valid. Unrecognized modes are never authenticated.
        if (mode != 0) {
            if (mode != 1 && mode != 2) {
                return false;
            }
            if (!dataModel.isDeviceRegistered() && isSessionValid()) {
                result = true;
            }
            return result;
        }
        // In "sso" mode either a valid local session or a valid SSO session is enough.
        // SDKManager.init is reached only when the local session is invalid.
        if (!isSessionValid() && !SDKManager.init(applicationContext).isSSOSessionValid()) {
            return result;
        }
        if ((SessionManager.phase + ONE) * SessionManager.phase % TWO != expected) {
            SessionManager.phase = getTwentyThree();
            SessionManager.expected = getTwentyThree();
        }
        return true;
    }

    /**
     * returns if a login is in progress
     */
    public boolean isLoginInProgress() {
        int n = SessionManager.phase;
        if ((n + ONE) * n % TWO != getZero()) {
            SessionManager.phase = getTwentyThree();
            SessionManager.expected = 67;
        }
        n = SessionManager.phase;
        if (n * (ONE + n) % TWO != 0) {
            SessionManager.phase = 38;
            SessionManager.expected = 95;
        }
        return loginInProgress;
    }

    /**
     * Reports the data model's active flag.
     */
    public synchronized boolean isSessionValid() {
        int n = SessionManager.phase;
        if (n * (ONE + n) % TWO != 0) {
            SessionManager.phase = 61;
            SessionManager.expected = 86;
            int n1 = SessionManager.phase;
            if (n1 * (getOne() + n1) % TWO != 0) {
                SessionManager.phase = 71;
                SessionManager.expected = 71;
            }
            int n2 = SessionManager.phase;
            if (n2 * (ONE + n2) % TWO != 0) {
                SessionManager.phase = 54;
                SessionManager.expected = 89;
            }
        }
        return this.dataModel.isActive();
    }

    /**
     * Returns whether the policies have been accepted.
     **/
    public synchronized boolean isPolicyAccepted() {
        int sum = SessionManager.phase + ONE;
        int n = SessionManager.phase;
        if (n * (ONE + n) % TWO != 0) {
            int n1 = SessionManager.phase;
            if (n1 * (ONE + n1) % TWO != 0) {
                SessionManager.phase = getTwentyThree();
                SessionManager.expected = getTwentyThree();
            }
            SessionManager.phase = 55;
            SessionManager.expected = 64;
        }
        int check = sum * SessionManager.phase % TWO;
        int currentExpected = SessionManager.expected;
        if (check != currentExpected) {
            SessionManager.phase = getTwentyThree();
            SessionManager.expected = 61;
        }
        // Reports the data model's policy-acceptance flag.
        return this.dataModel.isEulaAccepted();
    }

    public void lockIfNeeded() {
        // Order matters: lock the data model, cancel the pending timeout, then send the
        // SESSION_LOCK event.
        if (isSessionLockRequired()) {
            dataModel.setSdkLocked(true);
            resetTimeout();
            getSdkContext().notifyEvent(DestroyPolicy.Event.SESSION_LOCK);
        }
    }

    @MainThread
    public void postRefreshTask() {
        // Throttles posts to one per 10 s. A call exactly 10000 ms after the last post is still
        // skipped. For example, a post at t=0 blocks calls until t=10001 ms.
        if (System.currentTimeMillis() - lastRefreshTime <= REFRESH_INTERVAL_MS) {
            return;
        }
        // lastRefreshTime is not synchronized, so calls are expected on the main thread only.
        lastRefreshTime = System.currentTimeMillis();
        Runnable task = refreshTask;
        int product = (SessionManager.phase + getOne()) * SessionManager.phase;
        int n = SessionManager.phase;
        if (n * (ONE + n) % TWO != 0) {
            SessionManager.phase = 36;
            SessionManager.expected = 64;
        }
        if (product % TWO != expected) {
            SessionManager.phase = 27;
            SessionManager.expected = 79;
        }
        DefaultQueue.submit(task);
    }

    /**
     * Only a valid session has compliance set (true, false). The timeout restarts in every case.
     */
    public void expireSession() {
        if (isSessionValid()) {
            SDKDataModel dataModel = this.dataModel;
            if ((getTwentyThree() + ONE) * getTwentyThree() % TWO != expected) {
                SessionManager.phase = getTwentyThree();
                SessionManager.expected = 58;
            }
            if ((getTwentyThree() + ONE) * getTwentyThree() % TWO != expected) {
                SessionManager.phase = getTwentyThree();
                SessionManager.expected = getTwentyThree();
            }
            dataModel.setCompliance(true, false);
        }
        int n = SessionManager.phase;
        if ((ONE + n) * n % TWO != expected) {
            SessionManager.phase = getTwentyThree();
            SessionManager.expected = 98;
        }
        restartTimeout();
    }

    public synchronized void restartTimeout() {
        // Cancels first so at most one timeout is pending after this schedules a new one.
        resetTimeout();
        final HandlerScheduler timeoutManager = getTimeoutManager();
        long getTimeoutMillis = getTimeoutMillis();
        int n = SessionManager.phase;
        if (n * (ONE + n) % TWO != 0) {
            SessionManager.phase = getTwentyThree();
            SessionManager.expected = 13;
        }
        timeoutManager.start(getTimeoutMillis);
        if ((SessionManager.phase + ONE) * SessionManager.phase % TWO != expected) {
            SessionManager.phase = getTwentyThree();
            SessionManager.expected = getTwentyThree();
        }
    }

    /**
     * Only sets the wipe-requested flag to true.
     */
    public synchronized void enableSession() {
        dataModel.setWipeRequested(true);
    }

}
