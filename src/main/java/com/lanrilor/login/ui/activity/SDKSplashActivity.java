/*
 * Shows the splash screen while a LoginSplashChain runs the login setup, turning each step the
 * chain asks for into a screen, a permission request, an SSO call or a prompt to open another app.
 * The chain calls launchStep or launchStepWithData with a Step callback. The activity keeps that
 * callback and the pending step number, and the step number doubles as the request code of any
 * screen it starts. Results arrive in onActivityResult or onRequestPermissionsResult, which mostly
 * just set flags; onResume then proceeds the saved callback, relaunches a step that could not
 * start while paused, or starts the chain. Errors map to localized dialogs, and a named timer
 * measures the login flow, paused whenever the flow waits on the user.
 */
package com.lanrilor.login.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.VisibleForTesting;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.ui.progress.ProgressBarAnimation;
import app.common.timer.TimerManager;

import java.util.List;

import com.lanrilor.core.R;
import com.lanrilor.login.DialogHelper;
import com.lanrilor.login.LoginSettingsHelper;
import com.lanrilor.login.SDKAuthenticator;
import com.lanrilor.login.branding.BrandingProvider;
import com.lanrilor.login.authmetadata.AuthMetaData;
import com.lanrilor.login.view.ActionListener;
import com.lanrilor.login.session.SessionManager;
import com.lanrilor.login.ui.fragments.SDKErrorDialog;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKManager;
import com.lanrilor.sdk.SsoSessionReturnCode;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContext;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;
import com.lanrilor.sdk.context.awsdkcontext.serverhandlers.ServerHandler;
import com.lanrilor.sdk.context.awsdkcontext.serverhandlers.Step;
import com.lanrilor.sdk.context.awsdkcontext.unenroll.ChainHost;
import com.lanrilor.sdk.context.awsdkcontext.unenroll.LoginSplashChain;
import com.lanrilor.sdk.context.awsdkcontext.unenroll.ManagedAppChain.ManagedAppContext;
import com.lanrilor.util.AuditLog;
import com.google.android.material.snackbar.Snackbar;

public class SDKSplashActivity extends SDKSplashBaseActivity implements AwSdkContext.ResultCallback, ServerHandler.Launcher,
        ActionListener, SDKBaseHandler.ProgressListener {
    private static final String LOG_TAG = "SDKSplashActivity";
    private static final int PERMISSION_REQUEST_CODE = 100;
    private static final String PERMISSION_CHECKED_KEY = "is_permission_checked";
    private static final String PACKAGE_SCHEME = "package";
    private static final String DEFAULT_APP_NAME = "LanriLor App";
    private static final String AUTH_INIT_ACTION = ".login.SDKAuthenticationActivity.INIT";
    private static final String PASSCODE_INIT_ACTION = ".login.SDKPasscodeActivity.INIT";

    public static final String EXTRA_INIT_RESULT_FROM_OTHER_APP = "init_result_from_other_aw_app";
    public static final String EXTRA_AES_WRAP_TOKEN = "init_aes_wrap_token";
    public static final int LOGIN_RESULT_CODE = 100;

    /**
     * Set when a step's screen or permission came back with success; onResume clears it and calls
     * proceed on the saved callback, so the chain only advances while this activity is in front.
     */
    protected boolean initSucceeded = false;
    /**
     * Step the chain last asked for that has not been started yet; 0 means none is pending.
     * startActivityWithFlags and handleSsoStep clear it only when they actually ran, so a step
     * requested while paused is relaunched by onResume.
     */
    private int currentInitStep = 0;

    private LoginSplashChain initManager;
    private Step initCallback;
    private ImageView splashImage;
    private ProgressBar progressBar;
    /**
     * Whether READ_PHONE_STATE was already requested; kept across recreation in
     * onSaveInstanceState so a later pass shows the settings snackbar instead of requesting again.
     */
    private boolean permissionChecked;
    private AlertDialog alertDialog;
    private static final String LOGIN_FLOW_TAG = "Login";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Named timer for the login flow; it is resumed in onResume and
        // onRequestPermissionsResult, and paused in onPause, onLoginSuccess and while waiting on
        // the permission prompt.
        TimerManager.getInstance().createTimer(LOGIN_FLOW_TAG);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        splashImage = (ImageView) findViewById(R.id.splash_image);
        progressBar = (ProgressBar) findViewById(R.id.splash_progress);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);

        if (savedInstanceState != null) {
            permissionChecked = savedInstanceState.getBoolean(PERMISSION_CHECKED_KEY, false);
        }
        // The chain is only built when the application is a ChainHost; otherwise initManager stays
        // null and onResume never starts anything.
        if (getApplicationContext() instanceof ChainHost) {
            initManager = new LoginSplashChain(this, this,
                    (ChainHost) getApplicationContext(), this);
            attachSdkListener(initManager, initManager.getErrorCallback());
        }
    }

    protected void attachSdkListener(LoginSplashChain initManager, AwSdkContext.ResultCallback callback) {
        // Requires the application context to be a ManagedAppContext, or the cast throws
        // ClassCastException. The app's extra steps are inserted into the chain before onResume
        // starts it.
        List<SDKBaseHandler> sdkInitResultStep = ((ManagedAppContext) getApplicationContext()).getAppExtraSteps(callback);
        initManager.insertChains(sdkInitResultStep);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TimerManager.getInstance().getTimer(LOGIN_FLOW_TAG).resume();
        // Three cases: the chain is missing or already running and a step returned success, so its
        // callback proceeds; a step is still pending, so it is relaunched now that the activity is
        // resumed; or the chain exists but is not running (as after setRunning(false) in
        // onActivityResult), so it is started.
        if (initManager == null || initManager.isRunning()) {
            if (initSucceeded) {
                // Cleared before proceed so a later resume cannot advance the same step twice.
                initSucceeded = false;
                if (initCallback != null) {
                    initCallback.proceed();
                }
            } else if (initCallback != null && currentInitStep != 0) {
                launchStep(currentInitStep, initCallback);

            }
        } else {
            initManager.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        dismissErrorDialog();
        TimerManager.getInstance().getTimer(LOGIN_FLOW_TAG).pause();

        // Dropping the reference lets showPermissionRationaleDialog build a fresh dialog when the
        // permission step runs again.
        if (alertDialog != null) {
            alertDialog.cancel();
            alertDialog = null;
        }
    }

    private Intent createOtherAppIntent(String activity) {
        AuditLog.info(LOG_TAG, "start other activity init step: " + activity);
        // The action is the other app's package plus an activity suffix chosen in
        // showOpenOtherAppSnackBar; both extras are set to true for that activity to read.
        Intent intent = new Intent(activity);
        intent.putExtra(EXTRA_INIT_RESULT_FROM_OTHER_APP, true);
        intent.putExtra(EXTRA_AES_WRAP_TOKEN, true);
        return intent;
    }

    /**
     * Handles the SSO session steps: step 7 validates the SSO session, other steps end it and prompt for the passcode.
     */
    private void handleSsoStep(int step) {
        // Runs only while resumed; when paused, currentInitStep keeps the step so onResume calls
        // launchStep again. For step 7 the chain proceeds unless validateSSOSession reports
        // AUTH_IN_PROGRESS. For any other step (4 from launchStep) it proceeds only when
        // endSSOSessionAndPromptPasscod returns BROKER_APP_NOT_AVAILABLE; otherwise the callback
        // is held without proceeding.
        if (isResumed) {
            boolean validSSOSession = (step != 7) ?
                    SsoSessionReturnCode.BROKER_APP_NOT_AVAILABLE == SDKManager.endSSOSessionAndPromptPasscod(this) :
                    SsoSessionReturnCode.AUTH_IN_PROGRESS != SDKManager.validateSSOSession(this);

            if (validSSOSession) {
                initCallback.proceed();
            }
            currentInitStep = 0;
        }
    }

    @Override
    public void onProgress(int maxLength, int progress, String handlerName) {
        // Integer percentage of the chain completed; maxLength must be nonzero or the division
        // throws ArithmeticException. For example progress 3 of maxLength 8 gives 300 / 8 = 37,
        // and the bar animates from its current value to 37 over 300 ms.
        int progressPercentage = (progress * 100)/maxLength;
        Animation anim = new ProgressBarAnimation(progressBar, progressBar.getProgress(), progressPercentage);
        anim.setDuration(300);
        progressBar.startAnimation(anim);

        AuditLog.debug(LOG_TAG, String.format("login progress current handler:%s progress %d from %d",
                handlerName, progress, maxLength));
    }

    @Override
    public void launchStep(int step, Step initCallback) {
        Intent intent = null;
        // Step and callback are stored before dispatch so onResume and the result handlers can
        // finish or relaunch this step later.
        this.currentInitStep = step;
        this.initCallback = initCallback;
        switch (step) {
            // Starts no screen; the step ends either by an immediate proceed when the permission
            // is held or through onRequestPermissionsResult and the next onResume.
            case 10:
                handlePhonePermission();
                // wait for onResume after the permission check
                break;
            case 2:
                intent = new Intent(this, SDKEulaActivity.class);
                break;
            case 1:
                intent = new Intent(this, SDKAuthenticationActivity.class);
                intent.putExtra("isLoginMode", true);
                // Tells the authentication screen whether the server came from user input, which
                // onActivityResult records after step 6 succeeds.
                intent.putExtra("is_from_user_input",
                        initManager.getServerSource() == SDKDataModel.ServerSource.USER_INPUT);
                break;
            case 6:
                intent = new Intent(this, SDKEmailValidationActivity.class);
                break;
            case 3:
                intent = new Intent(this, SDKPasscodeActivity.class);
                break;
            case 4:
            case 7:
                handleSsoStep(step);
                break;
            case 777:
                intent = new Intent(this, SDKAuthenticationActivity.class);
                break;
            default:
                break;
        }

        // Cases that leave intent null (10, 4, 7 and unknown steps) either handled the step
        // themselves or do nothing.
        if (intent != null) {
            startActivityWithFlags(intent, step, Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
    }

    protected void startActivityWithFlags(Intent intent, int step, int flags) {
        // The step number becomes the request code, so onActivityResult gets it back as
        // requestCode. When paused nothing starts and currentInitStep keeps the step for onResume;
        // clearing it after starting stops onResume from launching the same screen a second time.
        if (isResumed) {
            intent.setFlags(flags);
            startActivityForResult(intent, step);
            currentInitStep = 0;
        }
    }

    @Override
    public void launchStepWithData(int step, Step initCallback, Object extraData) {
        AuditLog.info(LOG_TAG, "getDetailsFromRemoteApp.");
        this.currentInitStep = step;
        this.initCallback = initCallback;
        // Only steps 8 and 9 carrying AuthMetaData show the prompt; any other call just stores the
        // step and callback.
        if ( (step == 9
                || step == 8)
                && (extraData instanceof AuthMetaData)) {
            AuthMetaData authMetaData = (AuthMetaData) extraData;
            showOpenOtherAppSnackBar(step, authMetaData.sourcePackage, authMetaData.appName);
        }
    }

    @Override
    public void onLoginSuccess(int step, Object extraData) {
        // Pauses and logs the flow timer, caches server config and starts analytics before handing
        // this activity to SDKAuthenticator.startLogin.
        TimerManager.getInstance().getTimer(LOGIN_FLOW_TAG).pause();
        AuditLog.info(LOG_TAG, "onSuccess : Time cost of login flow:" + TimerManager.getInstance().getTimer(LOGIN_FLOW_TAG).elapsedMillis());
        SDKContextManager.getInstance().cacheServerConfig();
        SDKContextManager.getInstance().initAnalytics();
        registerLoginCallback();
    }

    protected void registerLoginCallback() {
        SDKAuthenticator.getInstance(getApplicationContext()).startLogin(this);
    }

    protected void showOpenOtherAppSnackBar(int initStep, String sourcePackage, String appName) {
        // step 8 opens the other app's authentication, any other step its passcode screen
        final String activity = sourcePackage + (initStep == 8 ? AUTH_INIT_ACTION : PASSCODE_INIT_ACTION);

        AuditLog.info(LOG_TAG, "showAskInitOtherAppSnackBar: show snack to trigger other app.");
        // Falls back to DEFAULT_APP_NAME when the name is empty or the literal text "null".
        String displayingName = TextUtils.isEmpty(appName) || "null".equals(appName) ? DEFAULT_APP_NAME : appName;
        Snackbar.make(findViewById(android.R.id.content),
                getString(R.string.awsdk_init_other_app_first, LoginSettingsHelper.getAppLabel(getApplicationContext()), displayingName),
                Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(R.string.awsdk_open), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            AuditLog.info(LOG_TAG, "start other activitys for init.");
                            // The request code is initStep, so a result from the other app lands
                            // in cases 8 and 9 of onActivityResult. When no activity handles the
                            // action, the chain is started again instead.
                            startActivityWithFlags(createOtherAppIntent(activity), initStep, Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        } catch (ActivityNotFoundException exception) {
                            AuditLog.error(LOG_TAG, "Activity not found exception, the package for other activity may be removed");
                            initManager.start();
                        }
                    }
                })
                .show();
    }

    @Override
    public void onBrandingReady(BrandingProvider brandingProvider) {
        Integer primaryColor = brandingProvider.getPrimaryColor();
        if (primaryColor != null) {
            // setProgressTintList exists only from Lollipop on; older versions tint the progress
            // drawable with a color filter instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                progressBar.getProgressDrawable().setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
            } else {
                progressBar.setProgressTintList(ColorStateList.valueOf(primaryColor));
            }
        }
        // The splash image changes only when a bitmap is delivered; null leaves the layout's image
        // in place.
        brandingProvider.loadSplashScreen(bitmap -> {
            if (bitmap != null) {
                splashImage.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    public void onError(LanriLorSDKException ex) {
        // The gateway codes, SDK_CONTEXT_MAG_FETCH_FAILED and TUNNEL_SDK_CONFIG_FETCH_ERROR set
        // finishActivity, which the dialog receives as finishOnDismiss; every other code keeps the
        // activity open. Codes not listed show a generic message carrying the numeric code.
        boolean finishActivity = false;
        String errorMessage;
        switch (ex.getErrorCode()) {
            case SDK_CONTEXT_NOT_ABLE_TO_INITIALIZE:
                errorMessage = getString(R.string.awsdk_message_sdk_manager_initialization_failed);
                break;
            case SDK_CONTEXT_MAG_FETCH_FAILED:
            case GATEWAY_FAILED_IN_CONFIGURING:
            case GATEWAY_INVALID_CONFIG:
            case GATEWAY_PROXY_NOT_ENABLED:
            case GATEWAY_PROXY_TYPE_NOT_SUPPORTED:
                finishActivity = true;
                errorMessage = String.format(getString(R.string.awsdk_gateway_message), ex.getErrorCode().getCode());
                break;
            case SDK_NO_ANCHOR_APP_FAILED:
                errorMessage = getString(R.string.awsdk_message_cannot_work_in_standalone);
                break;
            case SDK_CERT_PINNING_FAILED:
                errorMessage = getString(R.string.awsdk_cert_pinning_failed);
                break;
            case SDK_CONTEXT_NOT_ABLE_TO_FETCH_SDK_SETTING:
                errorMessage = getString(R.string.awsdk_message_sdk_settings_fetch_failed);
                break;
            case SDK_CONTEXT_NOT_ABLE_TO_FETCH_APP_SETTING:
                errorMessage = getString(R.string.awsdk_message_application_settings_fetch_failed);
                break;
            case SDK_SERVER_COMMUNICATION_FAILED:
                errorMessage = getString(R.string.awsdk_message_invalid_network_communication);
                break;
            case SDK_CONTEXT_NO_NETWORK:
                errorMessage = getString(R.string.awsdk_no_internet_connection_message);
                break;
            case TUNNEL_SDK_CONFIG_FETCH_ERROR:
                finishActivity = true;
                errorMessage = getString(R.string.awsdk_tunnel_sdk_config_fetch_error);
                break;
            case SDK_APP_NOT_SUPPORTED:
                errorMessage = getString(R.string.awsdk_app_not_supported);
                break;
            case SDK_APP_NOT_ALLOWED_ON_COPE:
                errorMessage = getString(R.string.personal_side_cope_restriction);
                break;
            case SDK_CONTEXT_EULA_FETCH_FAILED:
                errorMessage = getString(R.string.awsdk_message_eula_failure);
                break;
            default:
                errorMessage = getString(R.string.awsdk_unexpected_lanrilor_exception, String.valueOf(ex.getErrorCode().getCode()));
        }

        showErrorDialog(errorMessage, finishActivity);
    }

    protected void showErrorDialog(String message, boolean finishOnDismiss) {
        // Any open error dialog is dismissed first so at most one is shown; nothing new is shown
        // while paused.
        dismissErrorDialog();

        if (isResumed) {
            DialogHelper.showNonCancelableErrorDialog(message, true, this, this, finishOnDismiss);
        }
    }

    @Override
    public void onPrimaryAction() {
        // Both actions restart the chain and differ only in the secure flag: the primary action
        // clears it, the secondary one sets it.
        initManager.setSecure(false);
        initManager.start();
    }

    @Override
    public void onSecondaryAction() {
        initManager.setSecure(true);
        initManager.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // requestCode is the step number passed to startActivityForResult. Steps 2, 3 and 5 only
        // mark success; step 6 also records USER_INPUT as the server source. Steps 12 and 13
        // restart the splash and finish when the SDK is still idle; otherwise they, like 1, 8, 9
        // and 777, reach the shared tail that marks success and enables retry. Other codes are
        // ignored. onResume then proceeds the saved callback.
        if (resultCode == Activity.RESULT_OK) {
            switch(requestCode) {
                case 2:
                case 3:
                case 5:
                    initSucceeded = true;
                    return;
                case 6:
                    initManager.setServerSource(SDKDataModel.ServerSource.USER_INPUT);
                    initSucceeded = true;
                    return;
                case 12:
                    initManager.setBackground(true);
                    if (!isSdkReady()) {
                        SessionManager.startSplashActivity(getApplicationContext());
                        finish();
                        return;
                    }
                    break;
                case 13:
                    if (!isSdkReady()) {
                        SessionManager.startSplashActivity(getApplicationContext());
                        finish();
                        return;
                    }
                    break;
                case 1:
                case 8:
                case 9:
                case 777:
                    break;
                default:
                    return;
            }
            AuditLog.info(LOG_TAG, "onActivityResult: receive result from other app for success.");
            initSucceeded = true;
            initManager.setRetryEnabled(true);
        } else if (resultCode == LOGIN_RESULT_CODE) {
            // Clears the pending step. From step 1 with data, the returned login message is shown;
            // isResumed is forced true because this runs before onResume and showErrorDialog shows
            // nothing otherwise. In any other case the chain is marked stopped, so the next
            // onResume starts it again.
            currentInitStep = 0;
            if (requestCode == 1 &&
                    data != null) {
                isResumed = true;
                String loginMessage = data.getStringExtra("loginResult");
                showErrorDialog(loginMessage, false);
            } else {
                initManager.setRunning(false);
            }
        } else {
            // any other result cancels the flow
            AuditLog.info(LOG_TAG, "onActivityResult: receive cancel for other activity.");
            finish();
        }
    }

    @Override
    public int getSplashTheme() {
        return R.style.SDKSplashTheme;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Success is recorded only for a grant while step 10 is pending. On denial currentInitStep
        // stays 10, so onResume calls launchStep and handlePhonePermission again, which then shows
        // the rationale dialog or the settings snackbar.
        if (requestCode == PERMISSION_REQUEST_CODE &&
                grantResults.length > 0 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                currentInitStep == 10) {
            // permission granted
            initSucceeded = true;
        }
        // Resumes the timer paused in handlePhonePermission whatever the outcome.
        TimerManager.getInstance().getTimer(LOGIN_FLOW_TAG).resume();
    }

    @VisibleForTesting
    public int getSplashThemeForTesting() {
        return R.style.SDKSplashTheme;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(PERMISSION_CHECKED_KEY, permissionChecked);
    }

    protected void handlePhonePermission() {
        // With the permission held the step finishes at once. Otherwise the timer pauses and one
        // of three prompts runs: the rationale dialog when the system asks for one, a direct
        // request the first time, and after that a snackbar leading to the app's system settings.
        if (hasPhonePermission()) {
            currentInitStep = 0;
            initCallback.proceed();
        }
        else {
            // READ_PHONE_STATE permission needed.
            TimerManager.getInstance().getTimer(LOGIN_FLOW_TAG).pause();
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_PHONE_STATE)) {
                // if user didn't allow permission before, need to explain why we need permission
                showPermissionRationaleDialog();
            } else if (!permissionChecked) {
                requestPhonePermission();
            } else {
                showPermissionSettingsSnackBar();
            }
        }
    }

    protected void requestPhonePermission() {
        // Set before requesting so the flag survives recreation through onSaveInstanceState.
        permissionChecked = true;
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_PHONE_STATE},
                PERMISSION_REQUEST_CODE);
    }

    protected void showPermissionSettingsSnackBar() {
        Snackbar.make(findViewById(android.R.id.content),
                getString(R.string.awsdk_login_request_phone_permission_rationale),
                Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(R.string.awsdk_action_settings), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // Opens this app's details page in system settings, where the permission
                        // can be granted by hand.
                        Uri uri = Uri.fromParts(PACKAGE_SCHEME, getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                }).show();
    }

    protected void showPermissionRationaleDialog() {
        // Builds no dialog while paused or while one is already showing, so repeated passes
        // through step 10 don't stack dialogs.
        if (isResumed && (alertDialog == null || !alertDialog.isShowing())) {
            alertDialog = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.awsdk_alert_message))
                    .setMessage(getString(R.string.awsdk_login_request_phone_permission_rationale_full))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.awsdk_accept), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            requestPhonePermission();
                        }
                    })
                    .show();
        }
    }

    protected boolean hasPhonePermission() {
        return ContextCompat.checkSelfPermission(
                this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    protected void dismissErrorDialog() {
        // Looks up the dialog by the "error_dialog" tag, and only while resumed.
        if (isResumed) {
            SDKErrorDialog sdkErrorDialog = (SDKErrorDialog) getSupportFragmentManager()
                    .findFragmentByTag("error_dialog");
            if (sdkErrorDialog != null) {
                sdkErrorDialog.dismiss();
            }
        }
    }
}
