/*
 * Sets up the app's services at startup and chooses its first screen. onPostCreate publishes the
 * singleton, clears the log file when AppUtils.checkVersionChanged returns true, and initializes
 * logging, icons, networking, search and storage. It then loads app restrictions and registers
 * both a restriction-change receiver and itself as the activity lifecycle listener.
 * getMainActivityIntent sends the user to a privacy notice, to user details when fromBoxer is set,
 * or to the home screen. The started and stopped callbacks count visible BaseActivity screens so
 * that stopServicesIfIdle can release the shake detector, and currentActivity receives feedback
 * snackbars.
 */
package com.bradaria.peoplesearch;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.lanrilor.app.AWApplication;
import com.lanrilor.privacy.AWPrivacyUserOptInStatus;
import com.crittercism.app.Crittercism;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.MaterialModule;
import com.bradaria.peoplesearch.activities.BaseActivity;
import com.bradaria.peoplesearch.activities.HomeActivity;
import com.bradaria.peoplesearch.activities.PSSplashActivity;
import com.bradaria.peoplesearch.activities.UserDetailsActivity;
import com.bradaria.peoplesearch.callbacks.ShakeDetector;
import com.bradaria.peoplesearch.config.PrivacyPolicyStore;
import com.bradaria.peoplesearch.config.ShareSettingsStore;
import com.bradaria.peoplesearch.helper.ConnectivityHelper;
import com.bradaria.peoplesearch.helper.NetworkHelper;
import com.bradaria.peoplesearch.model.CustomSettingModel;
import com.bradaria.peoplesearch.receiver.RestrictionReceiver;
import com.bradaria.peoplesearch.storage.UserDaoProvider;
import com.bradaria.peoplesearch.util.AnalyticsTracker;
import com.bradaria.peoplesearch.util.AppUtils;
import com.bradaria.peoplesearch.util.FeedbackCallbacks;
import com.bradaria.peoplesearch.util.LogUtils;
import com.bradaria.peoplesearch.util.PrivacyNoticeLauncher;

import java.security.cert.X509Certificate;

import app.peoplesearch.PeopleSearch;
import app.peoplesearch.network.SearchServiceImpl;

public class PeopleSearchApp extends AWApplication implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "PeopleSearchApp";
    private static final String CRASH_REPORTING_APP_ID = "YOUR_CRITTERCISM_APP_ID";

    /**
     * Set only through setLookupKey and setFromBoxer and never reset here. Once fromBoxer is true,
     * every later getMainActivityIntent call routes to user details with this key until
     * setFromBoxer(false) is called.
     */
    private String lookupKey;
    private boolean fromBoxer;
    private boolean phone;
    private boolean consentGranted;
    private boolean initialized;
    /**
     * Rises in onActivityStarted and falls in onActivityStopped, for BaseActivity instances only.
     * Activities of any other type never change it.
     */
    private int activeActivityCount;
    /**
     * Feedback snackbars go to this activity. It stays null until setCurrentActivity is called and
     * is not cleared here, so the snackbar goes to whichever activity was set last.
     */
    private BaseActivity currentActivity;

    /**
     * Assigned at the start of onPostCreate(), so getInstance returns null until that method has run.
     */
    private static PeopleSearchApp instance;

    public static PeopleSearchApp getInstance() {
        return instance;
    }

    /**
     * Passed to AppUtils.runFeedback by registerFeedbackListener. Both outcomes skip the snackbar
     * while no current activity has been set.
     */
    private FeedbackCallbacks.FeedbackCallback2 feedbackListener = new FeedbackCallbacks.FeedbackCallback2() {
        @Override
        public void onSuccess() {
            if (currentActivity != null) {
                currentActivity.showSnackbar(getString(R.string.txt_feedback_success),
                    ContextCompat.getColor(PeopleSearchApp.getInstance(), R.color.color_green));
            }
        }

        @Override
        public void onFailure() {
            if (currentActivity != null) {
                currentActivity.showSnackbar(getString(R.string.txt_feedback_failed),
                    ContextCompat.getColor(PeopleSearchApp.getInstance(), R.color.color_red));
            }
        }
    };

    /**
     * Called once from onPostCreate, after the log file and icons are set up and before app
     * restrictions are loaded. The result of the UserDaoProvider.getInstance call is not kept.
     */
    private void initCoreLibraries() {
        ConnectivityHelper.getInstance().registerNetworkReceiver(this);
        SearchServiceImpl.init(this);
        NetworkHelper.init(this);

        String baseUrl = " ";
        PeopleSearch.initialize(getApplicationContext(), baseUrl);

        UserDaoProvider.getInstance();
    }

    /**
     * Handed to the privacy notice intent built in getMainActivityIntent. The choice is saved
     * before analytics are switched, and the home screen is started with FLAG_ACTIVITY_NEW_TASK
     * because this runs on the Application context, which has no activity task of its own.
     */
    private com.lanrilor.privacy.PrivacyEventHandler privacyListener = new com.lanrilor.privacy.PrivacyEventHandler() {
        @Override
        public void onEvent(@org.jetbrains.annotations.NotNull com.lanrilor.privacy.PrivacyResult privacyResult) {
            PrivacyPolicyStore privacyPolicyStore = new PrivacyPolicyStore(PeopleSearchApp.this);
            // Any status other than ENABLE_ANALYTICS is stored as declined.
            boolean optedIn = privacyResult.getOptInStatus() == AWPrivacyUserOptInStatus.ENABLE_ANALYTICS;
            privacyPolicyStore.setPrivacyPolicyAccepted(optedIn);

            if (optedIn) {
                enableAnalytics();
                // Tracked only after enableAnalytics has run, so the launch event follows the
                // opt-in.
                AnalyticsTracker.trackAppLaunch(PeopleSearchApp.this);
            } else {
                disableAnalytics();
            }

            Intent homeActivityIntent = new Intent(getApplicationContext(), HomeActivity.class);
            homeActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(homeActivityIntent);
        }
    };

    private void registerRestrictionReceiver() {
        // The receiver is registered only on API 21 and above; on older versions, restriction
        // changes are not listened for after startup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.APPLICATION_RESTRICTIONS_CHANGED");
            registerReceiver(new RestrictionReceiver(), filter);
        }
    }

    @Override
    public Intent getMainLauncherIntent() {
        return new Intent(getApplicationContext(), PSSplashActivity.class);
    }

    @Override
    public Intent getMainActivityIntent() {
        // Without custom settings the dialog setting defaults to 1, so a required notice is still
        // shown. Any other value, such as 0, suppresses it.
        CustomSettingModel customSettings = AppUtils.getCustomSettings(this);
        int displayPrivacySetting = (customSettings != null) ? customSettings.getDisplayPrivacyDialog() : 1;

        if (new PrivacyNoticeLauncher(this).isRequired() && displayPrivacySetting == 1) {
            LogUtils.logVerbose(TAG, "Showing Privacy Policy to user");
            Intent privacyNoticeIntent = new PrivacyNoticeLauncher(this).getPrivacyNoticeIntent(privacyListener);
            // When the launcher returns no intent, routing falls through to the normal screens
            // instead of blocking the launch.
            if (privacyNoticeIntent != null) {
                return privacyNoticeIntent;
            }
        }

        if (fromBoxer) {
            Intent intent = new Intent(getApplicationContext(), UserDetailsActivity.class);
            intent.putExtra("key_lookup", lookupKey);
            intent.putExtra("key_from_boxer", fromBoxer);
            return intent;
        }

        return new Intent(getApplicationContext(), HomeActivity.class);
    }

    /**
     * Only sets the opt-out flag. enableAnalytics clears it again, but only when crash reporting
     * is allowed.
     */
    public void disableAnalytics() {
        Crittercism.setOptOutStatus(true);
    }

    public String getLookupKey() {
        return lookupKey;
    }

    public boolean isFromBoxer() {
        return fromBoxer;
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Reads the active network on every call. No active network yields false rather than an
        // exception.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * @return true if current device is phone
     */
    public boolean isPhone() {
        return phone;
    }

    /**
     * @return true if share consent is given
     */
    public boolean isConsentGranted() {
        return consentGranted;
    }

    /**
     * Registers only when sharing is enabled and NetworkHelper says no login is needed. Otherwise
     * consentGranted keeps its previous value, whether true or false.
     */
    public void updateShakeDetector() {
        // If share setting is enabled then we register shake detector
        ShareSettingsStore store = new ShareSettingsStore(this);
        ShakeDetector detector = ShakeDetector.getInstance();
        boolean isUnauthenticated = NetworkHelper.getInstance().needsLogin();
        if (store.getShareEnabled() && !isUnauthenticated) {
            consentGranted = detector.register(this);
        }
    }

    /**
     * Crash reporting starts only when custom settings exist and allow it. Missing settings count
     * as not allowed.
     */
    public void enableAnalytics() {
        CustomSettingModel customSettings = AppUtils.getCustomSettings(this);
        boolean crashReportingAllowed = customSettings != null ? customSettings.getCrashReportingAllowed() : false;
        if (crashReportingAllowed) {
            Crittercism.initialize(getApplicationContext(), CRASH_REPORTING_APP_ID);
            Crittercism.leaveBreadcrumb("People Breadcrumbs");
            Crittercism.didCrashOnLastLoad();
            Crittercism.setOptOutStatus(false);
        }
    }

    /**
     * Runs feedback only while initialized is false. The flag changes only through setInitialized,
     * so callers must set it to stop repeat runs; synchronized only serializes calls to this
     * method.
     */
    public synchronized void registerFeedbackListener() {
        if (!initialized) {
            AppUtils.runFeedback(this, feedbackListener);
        }
    }

    public void stopServicesIfIdle() {
        // Uses <= rather than ==, so a count that has gone below zero, for example -1 after an
        // unmatched stop, still counts as idle.
        if (activeActivityCount <= 0) {
            ShakeDetector.getInstance().unregister();
        }
    }

    public void setFromBoxer(boolean fromBoxer) {
        this.fromBoxer = fromBoxer;
    }

    /**
     * Granting consent goes through updateShakeDetector and its sharing and login checks.
     * Withdrawing consent unregisters the detector but leaves consentGranted unchanged.
     */
    public void onConsentChanged(boolean consent) {
        if (consent) {
            updateShakeDetector();
        } else {
            ShakeDetector.getInstance().unregister();
        }
    }

    public void setLookupKey(String lookupKey) {
        this.lookupKey = lookupKey;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        //Do nothing
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only BaseActivity screens count; a null or any other activity leaves the counter as it
        // is.
        if (activity != null) {
            if (activity instanceof BaseActivity) {
                activeActivityCount++;
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        //Do nothing
    }

    @Override
    public void onActivityPaused(Activity activity) {
        //Do nothing
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity != null) {
            if (activity instanceof BaseActivity) {
                activeActivityCount--;
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        //Do nothing
    }

    @Override
    public void onPostCreate() {
        // Assigned first so that code reached from the later steps, such as the feedback and
        // privacy callbacks, can use getInstance.
        instance = this;
        // The old log is deleted before the diagnostic report is written, so after a version
        // change the new log starts with that report.
        boolean deleteFile = AppUtils.checkVersionChanged(this);
        if (deleteFile) {
            LogUtils.deleteLogFile();
        }

        phone = getResources().getBoolean(R.bool.isPhone);

        LogUtils.setLevel(4);

        // Initializing log file
        LogUtils.writeToLogFile(AppUtils.buildDiagnosticReport(this));

        // Iconify is an external library used for displaying Icons
        Iconify.with(new MaterialModule());

        // Initialization code for Core libraries
        initCoreLibraries();

        //fetch app restrictions and configure the settings accordingly

        AppUtils.loadAppRestrictions(this);

        AnalyticsTracker.initMixpanel(this);

        // Register for restriction change
        registerRestrictionReceiver();
        // Registered last, so activityCount reflects only activities started after this call.
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public boolean getIsStandAloneAllowed() {
        return true;
    }

    @Override
    public boolean requiresSDKSettings() {
        return true;
    }

    @Override
    public boolean isBrandingEnabled() {
        return true;
    }

    public void setCurrentActivity(BaseActivity currentActivity) {
        this.currentActivity = currentActivity;
    }

    /**
     * The only way to stop registerFeedbackListener from running the feedback flow.
     */
    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    @Override
    public void onSSLPinningValidationFailure(String hostName, @Nullable X509Certificate certificate) {
        //Do nothing, yet.
    }

    @Override
    public void onSSLPinningRequestFailure(String timeoutMessage, @Nullable X509Certificate certificate) {
        //Do nothing, yet.
    }
}
