package com.lanrilor.login.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;

import com.lanrilor.core.R;
import com.lanrilor.crypto.keyguard.KeyCache;
import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinDependencies;
import com.lanrilor.keymanagement.unifiedpin.hwtoken.TokenUtil;
import com.lanrilor.keymanagement.unifiedpin.hwtoken.UnifiedPinToken;
import com.lanrilor.login.branding.BrandingProvider;
import com.lanrilor.login.biometrics.BooleanCallback;
import com.lanrilor.login.presenter.AuthBasePresenter;
import com.lanrilor.login.view.SimpleView;
import com.lanrilor.login.session.SessionManager;
import com.lanrilor.login.ui.fragments.SDKIndeterminateDialogFragment;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.SDKAction;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.util.AuditLog;
import com.lanrilor.util.ProviderInstallHelper;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.security.ProviderInstaller;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.service.locator.ServiceLocator;
import text.codepoint.TextShifter;

public abstract class SDKAuthBaseActivity extends SDKLoginBaseActivity implements SimpleView, ProviderInstaller.ProviderInstallListener, BooleanCallback {

    public static final int REQUEST_CODE = 10;
    private static final String PROGRESS_DIALOG_TAG = "progress_dialog";
    private static final String LOG_TAG = "SDKAuthBaseActivity";
    protected SDKDataModel dataModel = ServiceLocator.get(SDKDataModel.class);
    protected AuthBasePresenter authPresenter;
    protected static long changePasscodeRequest;
    private AlertDialog attemptsDialog;
    protected SessionManager sessionManager;

    @Override
    public void onBrandingReady(BrandingProvider provider) {

    }

    @Override
    public boolean handle(boolean success) {
        if (success) {
            AuditLog.info("Biometric auth succeeded");
            if (authPresenter.initSdk()) {
                onComplete();
                return true;
            }
        } else {
            AuditLog.info("Biometric auth failed");
        }
        return false;
    }

    public void dismissProgressDialog() {
        if (isResumed) {
            SDKIndeterminateDialogFragment fragment =
                    (SDKIndeterminateDialogFragment) getSupportFragmentManager().findFragmentByTag(PROGRESS_DIALOG_TAG);
            if (fragment != null) {
                final Activity activity = fragment.getActivity();
                if (activity != null && !activity.isFinishing()) { // guard in case activity has been destroyed
                    fragment.dismiss();
                }
            }
        }
    }

    public void showProgressDialog(final int resId) {
        if (isResumed) {
            dismissProgressDialog();
            FragmentManager fragmentManager = getSupportFragmentManager();
            SDKIndeterminateDialogFragment fragment = SDKIndeterminateDialogFragment.newInstance(resId);
            fragment.show(fragmentManager, PROGRESS_DIALOG_TAG);
        }
    }

    @Override
    public void onComplete() {
        try {
            AuditLog.info(LOG_TAG, "onSDKAuthSuccess: return onSDKAuthSuccess to onActivityResult.");
            SharedPreferences preferences = SDKContextManager.getInstance().getPreferences();
            // The preferences method is looked up and invoked reflectively
            Method method = SharedPreferences.class.getMethod(TextShifter.shift("ZZ`l", '\u00f3', '\u0004'));
            Object[] arguments = new Object[0];
            Object result;
            try {
                result = method.invoke(preferences, arguments);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            ((SharedPreferences.Editor) result).putLong("delta_between_realtime_elapsedtime",
                    System.currentTimeMillis() - SystemClock.elapsedRealtime()).apply();
            SDKContextManager.getInstance().getStateManager().publishAction(SDKAction.AUTHENTICATION_SUCCESS);
            KeyCache.clean(new int[]{101});
            Intent authSuccessIntent = new Intent();
            setResult(Activity.RESULT_OK, authSuccessIntent);
            finish();
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    private boolean handleIntentFromOtherApp() {
        if (((UnifiedPinDependencies) getApplicationContext()).getReceiver().getConfiguration().isStandalone()) {
            return false;
        }

        if (getIntent() != null && getIntent().getBooleanExtra("init_result_from_other_aw_app", false)) {
            AuditLog.info(LOG_TAG,
                    "handleIntentFromOtherApp: started by other AW app.");
            UnifiedPinToken token = ((UnifiedPinDependencies) getApplicationContext()).getHelper().getCachedToken();
            if (!((UnifiedPinDependencies) getApplicationContext()).getReceiver().isLoginRequired()
                    || token != null && token.isWrapped() && token.getMetadata().isUserAuthenticated) {
                onComplete();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isSdkReady() {
        return true;
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            if (dataModel.isInitialized()) {
                moveTaskToBack(true);
            } else {
                finish();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionManager = SessionManager.getInstance(getApplicationContext());
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        ProviderInstallHelper.install(getApplicationContext(), this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        dismissAttemptsDialog();
    }

    @Override
    public void onProviderInstallFailed(int errorCode, Intent intent) {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        if (availability.isUserResolvableError(errorCode)) {
            availability.showErrorDialogFragment(this, errorCode, 1);
        } else {
            AuditLog.warn(LOG_TAG, "Failed to check security provider for update");
        }
    }

    @Override
    public void onProviderInstalled() {
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (checkLoginAttemptsExceeded()) {
            return;
        }

        if (handleIntentFromOtherApp()) {
            AuditLog.info(LOG_TAG, "onResume: handleIntentFromOtherApp is true, finish itself return onSuccess.");
        } else if (isAuthForced()) {
            AuditLog.info(LOG_TAG, "onResume: isAuthenticationForced is true, finish itself return onSuccess.");
        } else if (!dataModel.isManaged()) {
            ActivityCompat.finishAffinity(this);
            restartApp();
        } else if (SDKContextManager.getInstance().getState() != SDKContext.State.IDLE && dataModel.isInitialized() &&
                dataModel.isActive() && !isChangePasscodeRequest() && !dataModel.isDeviceRegistered() &&
                !TokenUtil.isInitResultFromOtherApp(getIntent())) {
            setResult(Activity.RESULT_OK);
            finish();
        } else if (!requiresAuthentication()) {
            try {
                if (!sessionManager.isSsoAuthenticated()) {
                    restartApp();
                }
            } catch (LanriLorSDKException e) {
                AuditLog.error(LOG_TAG, "onResume: ", e);
            }
        }
    }

    private boolean checkLoginAttemptsExceeded() {
        boolean clearAppData = false;
        int attemptsAllowed = dataModel.getLoginAttempts();
        int attemptsDone = dataModel.getErrorCode();

        if (attemptsAllowed > 0 && attemptsDone >= attemptsAllowed) {
            wipeAppData();
            clearAppData = true;
        }
        return clearAppData;
    }

    protected abstract boolean requiresAuthentication();

    protected void wipeAppData() {
        AuditLog.verbose(LOG_TAG, "SITHClearing app data");
        showProgressDialog(R.string.awsdk_clear_app_data_message);
        authPresenter.clearAppData();
    }

    public boolean isAuthForced() {
        boolean isAuthForced = getIntent() != null && getIntent().getBooleanExtra("force_auth", false);
        return isAuthForced;
    }

    protected boolean isChangePasscodeRequest() {
        Intent intent = getIntent();
        return intent != null && changePasscodeRequest != 0L &&
                "com.lanrilor.core.login.SDKPasscodeActivity.CHANGE_PASSCODE".equals(intent.getAction()) &&
                intent.hasExtra("change_pascode_request_extra") &&
                changePasscodeRequest == intent.getLongExtra("change_pascode_request_extra", 0L);
    }

    protected void showAttemptsRemainingDialog() {
        AuditLog.verbose(LOG_TAG, "SITHOne attempt remaining popup shown");
        attemptsDialog = new AlertDialog.Builder(this).create();
        attemptsDialog.setMessage(getString(R.string.awsdk_passcode_last_time_attempt_reminder, 10));
        attemptsDialog.show();
        attemptsDialog.setCancelable(false);
        new CountDownTimer(10000L, 1000L) {

            @Override
            public void onTick(long millisUntilFinished) {
                attemptsDialog.setMessage(
                        getString(R.string.awsdk_passcode_last_time_attempt_reminder, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                dismissAttemptsDialog();
            }
        }.start();
    }

    private void dismissAttemptsDialog() {
        if (attemptsDialog != null && attemptsDialog.isShowing()) {
            attemptsDialog.dismiss();
        }
    }

    private void restartApp() {
        final String packageName = getPackageName();
        final PackageManager pm = getPackageManager();
        final Intent intent = pm.getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
