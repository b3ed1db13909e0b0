/*
 * Common base for the app's screens. It fixes orientation by device type, follows connectivity
 * through ConnectivityHelper and drives one shared snackbar. It also runs an app status check
 * chain. loadTokenAndCheck uses the stored tenant id, or fetches one through AppStatusPresenter;
 * appStatusCallback.onResult stores it and starts checkAppStatusWithToken. The callbacks then set
 * the PsConfiguredStore flag and appStatusValid and notify the listener given to
 * setStatusListener. A 403 refreshes the token through tokenCallback, which restarts the chain.
 * Subclasses must call showNoInternetBar with a root view to create the snackbar; until then,
 * every snackbar method here does nothing.
 */
package com.bradaria.peoplesearch.activities;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lanrilor.login.SDKBaseActivity;
import com.crittercism.app.Crittercism;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.bradaria.peoplesearch.PeopleSearchApp;
import com.bradaria.peoplesearch.R;
import com.bradaria.peoplesearch.callback.ResultListener;
import com.bradaria.peoplesearch.callbacks.BooleanListener;
import com.bradaria.peoplesearch.callbacks.ConnectivityListener;
import com.bradaria.peoplesearch.callbacks.LoginCallback;
import com.bradaria.peoplesearch.config.PsConfiguredStore;
import com.bradaria.peoplesearch.config.TenantIdStore;
import com.bradaria.peoplesearch.helper.ConnectivityHelper;
import com.bradaria.peoplesearch.helper.NetworkHelper;
import com.bradaria.peoplesearch.model.CustomSettingModel;
import com.bradaria.peoplesearch.presenter.AppStatusContract;
import com.bradaria.peoplesearch.presenter.AppStatusPresenter;
import com.bradaria.peoplesearch.util.AppUtils;
import com.bradaria.peoplesearch.util.DialogHelper;
import com.bradaria.peoplesearch.util.LogUtils;

import java.net.HttpURLConnection;

/**
 * The base activity class. Handles connectivity, app status checks and messages.
 */
public abstract class BaseActivity extends SDKBaseActivity implements ConnectivityListener {

    private static final String TAG = "BaseActivity";
    /**
     * Used as the snackbar duration in milliseconds, so the no-internet bar stays for 6000 ms
     * unless dismissed sooner.
     */
    private static final int SNACKBAR_DURATION = 6000;

    protected Toast toast;
    private Snackbar snackbar;
    /**
     * Starts true, so a first "connected" update does not call onNetworkStateChanged; only a first
     * "disconnected" update does.
     */
    protected boolean connected = true;
    protected boolean appStatusValid = true;
    private BooleanListener networkStatusListener;
    private AppStatusContract appStatusPresenter;
    /**
     * True while the no-internet bar is not meant to be showing. It starts true so the first
     * setSnackbarVisible(true) can show it.
     */
    private boolean snackbarDismissed = true;
    /**
     * Added by showNoInternetSnackbar. Whenever the bar goes away (timeout, swipe or dismiss), it
     * marks it dismissed so setSnackbarVisible may show it again.
     */
    private Snackbar.Callback snackbarDismissCallback = new Snackbar.Callback() {

        @Override
        public void onDismissed(Snackbar _snackbar, int event) {
            snackbarDismissed = true;
        }

        @Override
        public void onShown(Snackbar snackbar) {
        }
    };

    /**
     * Added by showSnackbar. When a message bar is dismissed, the same snackbar is reconfigured
     * back into the no-internet bar but not shown. Callbacks are only ever added, so this one
     * keeps firing on later dismissals too.
     */
    private Snackbar.Callback snackbarRetryCallback = new Snackbar.Callback() {

        @Override
        public void onDismissed(Snackbar _snackbar, int event) {
            showNoInternetSnackbar();
        }

        @Override
        public void onShown(Snackbar snackbar) {
        }
    };

    private ResultListener appStatusCallback = new ResultListener() {

        @Override
        public void onResult(String result) {
            // The tenant id is saved before the check, so later loadTokenAndCheck calls skip the
            // fetch and check directly.
            new TenantIdStore(BaseActivity.this).setTenantId(result);
            checkAppStatusWithToken(result);
        }

        @Override
        public void onComplete() {
            // The isFinishing guard keeps a closing activity from updating its state, dismissing
            // progress or notifying the listener.
            if (!isFinishing()) {
                LogUtils.logVerbose(TAG, "checkAppStatus() call successfully completed");
                appStatusValid = true;
                // The configured flag is 1 after a successful check and 0 after any failure or
                // error.
                new PsConfiguredStore(BaseActivity.this).setConfigured(1);
                AppUtils.dismissDetachedProgress();
                notifyAppStatus(true);
            }
        }

        @Override
        public void onFailure(Exception e) {
            if (!isFinishing()) {
                PsConfiguredStore psConfiguredStore = new PsConfiguredStore(BaseActivity.this);
                psConfiguredStore.setConfigured(0);
                int code = AppUtils.getVolleyErrorCode(e);
                // Only a 403 tries a token refresh; tokenCallback then reruns loadTokenAndCheck
                // with the stored tenant id. Any other code except 999 marks the status invalid
                // and notifies false, while 999 only closes the progress.
                if (code == HttpURLConnection.HTTP_FORBIDDEN) {
                    LogUtils.logVerbose(TAG, "checkAppStatus() call failed due to token expiry. Trying to refresh token");
                    NetworkHelper.getInstance().refreshToken(tokenCallback);
                } else if (code != 999) {
                    appStatusValid = false;
                    notifyAppStatus(false);
                    AppUtils.dismissDetachedProgress();
                } else {
                    AppUtils.dismissDetachedProgress();
                }
            }
        }

        @Override
        public void onError(Exception e) {
            // Unlike onFailure, this runs without the isFinishing check, tries no token refresh
            // and leaves the progress dialog as it is.
            new PsConfiguredStore(BaseActivity.this).setConfigured(0);
            int code = AppUtils.getVolleyErrorCode(e);
            if (code != 999) {
                appStatusValid = false;
                notifyAppStatus(false);
            }
        }
    };

    private LoginCallback tokenCallback = new LoginCallback() {

        @Override
        public void onSuccess() {
            LogUtils.logVerbose(TAG, "checkAppStatus() is called after new token has been fetched");
            loadTokenAndCheck();
        }

        @Override
        public void onFailure(Exception exception) {
            LogUtils.logVerbose(TAG, "checkAppStatus() call failed due to token expiry");
            AppUtils.dismissDetachedProgress();
            // When the refresh fails, the progress is closed and NetworkHelper.authenticate is
            // called with a null argument.
            NetworkHelper.getInstance().authenticate(null);
        }
    };

    private void ensurePresenter() {
        // Created once per activity on first need; the tenant fetch and the status check share
        // this presenter and appStatusCallback.
        if (appStatusPresenter == null) {
            appStatusPresenter = new AppStatusPresenter(appStatusCallback);
            LogUtils.logVerbose(TAG, "new instance of appStatusPresenter is created");
        }
    }

    private void checkAppStatus() {
        if (!isFinishing()) {
            ensurePresenter();
            appStatusPresenter.fetchTenantId();
        }
    }

    private void logScreenVisit() {
        LogUtils.logVerbose(TAG, getClass().getSimpleName() + " visited");
    }

    private void showNoInternetSnackbar() {
        // Only reconfigures the bar's color, text, duration and dismiss callback; showing it is
        // left to setSnackbarVisible.
        if (null != snackbar) {
            snackbar.getView().setBackgroundColor(ContextCompat.getColor(this, R.color.snack_bar_background));
            snackbar.setText(getString(R.string.txt_no_internet_connection));
            snackbar.setDuration(SNACKBAR_DURATION);
            snackbar.addCallback(snackbarDismissCallback);
        }
    }

    private void checkAppStatusWithToken(String token) {
        if (!isFinishing()) {
            // The loading dialog opened here is closed by AppUtils.dismissDetachedProgress on the
            // onComplete, onFailure and tokenCallback failure paths.
            AppUtils.showLoadingDialog(this);
            ensurePresenter();
            appStatusPresenter.checkAppStatus(token);
        }
    }

    private void notifyAppStatus(boolean value) {
        if (networkStatusListener != null) {
            networkStatusListener.onResult(value);
        }
    }

    /**
     * Receives network connectivity updates.
     *
     * @param connected Tells if device is connected to network or is offline.
     */
    @Override
    public synchronized void onConnectivityChanged(boolean connected) {
        // onNetworkStateChanged fires only on a real change: two "offline" updates in a row call
        // it once. The snackbar visibility below is updated on every call.
        if (connected) {
            if (!this.connected) {
                this.connected = true;
                onNetworkStateChanged(true);
            }
        } else {
            if (this.connected) {
                this.connected = false;
                onNetworkStateChanged(false);
            }
        }

        setSnackbarVisible(!connected);
    }

    /**
     * Derived classes override this to receive updates about connectivity.
     *
     * @param connected Tells if device is connected to network or is offline.
     */
    protected void onNetworkStateChanged(boolean connected) {
    }

    /**
     * Used to show toast messages.
     *
     * @param message The toast message string to show.
     */
    public void showToast(String message) {
        // Cancels the previous toast so a new message replaces it instead of waiting behind it.
        if (null != toast) {
            toast.cancel();
        }

        toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Removes/restores snack bar that notifies availability of network.
     *
     * @param visible Controls the visibility of snack bar.
     */
    protected synchronized void setSnackbarVisible(boolean visible) {
        if (visible) {
            // The bar is shown only when it exists, is not already on screen and the flag says it
            // was dismissed; the flag is cleared first so repeated calls do not show it twice.
            if (snackbar != null && !snackbar.isShown()) {
                if (snackbarDismissed) {
                    snackbarDismissed = false;
                    snackbar.show();
                }
            }
        } else {
            // The bar is hidden only if the flag says it should be showing. The flag is set before
            // dismiss, and the dismiss callback sets it again.
            if (!snackbarDismissed) {
                if (snackbar != null) {
                    snackbarDismissed = true;
                    snackbar.dismiss();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones use the natural orientation without sensor rotation, while other devices rotate
        // with the sensor.
        if (PeopleSearchApp.getInstance().isPhone()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        // NetworkHelper is initialized here and again in onResume when it has no auth service.
        NetworkHelper.getInstance().initialize(this);
    }

    @Override
    protected void onDestroy() {
        toast = null;
        // After destroy, the snackbar is null, so later snackbar calls from callbacks do nothing.
        snackbar = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resumed screen registers itself as the app's current activity.
        PeopleSearchApp.getInstance().setCurrentActivity(this);
        if (null == NetworkHelper.getInstance().getAuthService()) {
            NetworkHelper.getInstance().initialize(this);
        }

        logScreenVisit();

        ConnectivityHelper.getInstance().updateConnectionState(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connectivity updates arrive only between onStart and onStop, matching the removeListener
        // call in onStop.
        ConnectivityHelper.getInstance().addListener(this);
        PeopleSearchApp.getInstance().updateShakeDetector();
    }

    @Override
    protected void onStop() {
        super.onStop();
        PeopleSearchApp.getInstance().stopServicesIfIdle();
        ConnectivityHelper.getInstance().removeListener(this);
    }

    protected void loadTokenAndCheck() {
        TenantIdStore tenantIdStore = new TenantIdStore(this);
        String tenantId = tenantIdStore.getTenantId();
        // A stored tenant id goes straight to the status check; an empty or missing one fetches
        // the id first.
        if (!TextUtils.isEmpty(tenantId)) {
            checkAppStatusWithToken(tenantId);
        } else {
            checkAppStatus();
        }
    }

    /**
     * True while the activity is not finishing and its last app status check did not fail.
     */
    public boolean hasActiveSession() {
        // Goes false once a status check fails with a code other than 403 or 999, or once the
        // activity is finishing.
        return appStatusValid && !isFinishing();
    }

    protected Snackbar getSnackbar() {
        return snackbar;
    }

    protected void updateCrashReportingOptOut() {
        CustomSettingModel model = NetworkHelper.getInstance().getSettings();
        // With no settings model, crash reporting stays opted out; only an explicit allow opts
        // back in.
        if (model != null && model.getCrashReportingAllowed()) {
            Crittercism.setOptOutStatus(false);
        } else {
            Crittercism.setOptOutStatus(true);
        }
    }

    protected void showNoTenantError() {
        if (!isFinishing()) {
            // Tapping the dialog button runs accessDeniedListener, which resets the session and
            // closes every activity of the task.
            DialogHelper.showErrorDialog(this, "", getString(R.string.no_tenant_host_error_message), accessDeniedListener);
        }
    }

    private DialogInterface.OnClickListener accessDeniedListener =
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Resets the session and closes all activities of this task.
                    dialog.dismiss();
                    AppUtils.resetSession(BaseActivity.this);
                    // The session is reset before finishAffinity, so no activity of this task
                    // stays open with old session data.
                    ActivityCompat.finishAffinity(BaseActivity.this);
                }
            };

    protected void clearStatusListener() {
        networkStatusListener = null;
    }

    protected void showNoInternetBar(View rootView) {
        if (null != rootView) {
            // Creates the shared snackbar with the no-internet text and configures it without
            // showing it; setSnackbarVisible and showSnackbar use this instance.
            snackbar = Snackbar.make(rootView, getString(R.string.txt_no_internet_connection), SNACKBAR_DURATION);
            showNoInternetSnackbar();
        }
    }

    /**
     * Shows snackbar with given text in given color.
     *
     * @param text  Text to display.
     * @param color Color of snackbar.
     */
    public void showSnackbar(String text, int color) {
        if (null != snackbar) {
            // A message stays until dismissed. On dismissal, snackbarRetryCallback turns the same
            // snackbar back into the no-internet bar.
            snackbar.setDuration(BaseTransientBottomBar.LENGTH_INDEFINITE);
            snackbar.setText(text);

            View view = snackbar.getView();

            snackbar.addCallback(snackbarRetryCallback);

            view.setBackgroundColor(color);

            snackbar.show();
        }
    }

    protected void setStatusListener(BooleanListener listener) {
        networkStatusListener = listener;
    }

    protected void showAccessDeniedDialog(DialogInterface.OnClickListener accessDeniedListener) {
        // The parameter shadows the accessDeniedListener field, so the caller's listener handles
        // the button, not the session reset.
        if (!isFinishing()) {
            DialogHelper.showAlertDialog(BaseActivity.this, getString(R.string.unable_to_access_people_search), getString(R.string.people_search_flag_message), accessDeniedListener);
        }
    }


}
