/*
 * Base for splash activities that tracks whether the activity is in front, applies branding on
 * every resume, locks non-TABLET9 devices to portrait and shows an invalid-system-time dialog. An
 * SDK running-state listener is registered between onStart and onStop. When the state becomes
 * INVALID_SYSTEM_TIME it raises a static flag, and the dialog appears at once if resumed or at the
 * next onResume.
 */
package com.lanrilor.login.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.provider.Settings;

import com.lanrilor.core.R;
import com.lanrilor.login.DialogHelper;
import com.lanrilor.login.branding.BrandingHost;
import com.lanrilor.login.branding.BrandingProviderCallback;
import com.lanrilor.login.ui.fragments.SDKErrorDialog;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.context.state.SDKRunningState;
import com.lanrilor.util.DeviceUtil;
import com.lanrilor.visionux.ui.activities.BaseSplashActivity;

/**
 *  This is the base splash screen
 */
public abstract class SDKSplashBaseActivity extends BaseSplashActivity implements SdkReadyCheck, BrandingProviderCallback {

    /**
     * True from onResume until onPause; subclasses check it before starting screens or dialogs.
     */
    protected boolean isResumed;
    /**
     * Static, so one detection is shared by every instance of these splash activities until a
     * dialog button clears it.
     */
    private static boolean invalidSystemTime;
    private SDKRunningState.Listener runningStateListener = new SDKRunningState.Listener() {
        @Override
        public void onRunningStateChanged(SDKRunningState sdkRunningState, SDKRunningState sdkRunningState1) {
            // Only the new state, the second argument, is checked.
            if(sdkRunningState1 == SDKRunningState.INVALID_SYSTEM_TIME) {
                invalidSystemTime = true;
                showInvalidSystemTimeDialog();
            }
        }
    };

    @Override
    public boolean isSdkReady() {
        // Ready means the SDK context's state is anything other than IDLE.
        return SDKContextManager.getInstance().getState() != SDKContext.State.IDLE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (DeviceUtil.DeviceType.TABLET9 != DeviceUtil.getDeviceType(getApplicationContext())) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        isResumed = false;
        dismissCustomErrorDialog();
    }

    @Override
    protected void onResume() {
        // Branding goes through onBrandingReady before super.onResume, and only when the
        // application is a BrandingHost.
        applyBrandingFromContext();
        super.onResume();

        isResumed = true;

        // Shows a dialog that was postponed while the activity was paused.
        if(invalidSystemTime) {
            showInvalidSystemTimeDialog();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerStateListener();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterStateListener();
    }

    /**
     * Uses a tag distinct from the subclass's "error_dialog", so each class dismisses its own
     * dialog.
     */
    private void dismissCustomErrorDialog() {
        SDKErrorDialog sdkErrorDialog = (SDKErrorDialog) getSupportFragmentManager()
                .findFragmentByTag("error_dialog_with_custom_listeners");
        if (sdkErrorDialog != null) {
            sdkErrorDialog.dismiss();
        }
    }

    private void registerStateListener() {
        SDKContextManager.getInstance().getStateManager().registerListener(runningStateListener);
    }

    private void unregisterStateListener() {
        SDKContextManager.getInstance().getStateManager().unRegisterListener(runningStateListener);
    }

    private void showInvalidSystemTimeDialog() {
        // Nothing is shown while paused; the static flag keeps the request for the next onResume.
        if(!isResumed) {
            return;
        }
        DialogInterface.OnClickListener settings = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Both buttons clear the flag and set the running state back to NORMAL, so the
                // dialog does not reappear; this one also opens the date settings.
                invalidSystemTime = false;
                SDKContextManager.getInstance().getStateManager().updateSdkRunningState(SDKRunningState.NORMAL);
                dialog.dismiss();
                startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
            }
        };
        DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                invalidSystemTime = false;
                SDKContextManager.getInstance().getStateManager().updateSdkRunningState(SDKRunningState.NORMAL);
                dialog.dismiss();
            }
        };
        DialogHelper.showErrorDialogWithListeners(
                getString(R.string.awsdk_hmac_error_invalid_system_time_title),
                getString(R.string.awsdk_hmac_error_invalid_system_time_msg),
                this,
                settings,
                getString(R.string.awsdk_action_settings),
                cancel,
                getString(R.string.awsdk_dialog_cancel),
                false
        );
    }

    protected void applyBrandingFromContext() {
        if(getApplicationContext() instanceof BrandingHost) {
            onBrandingReady(((BrandingHost) getApplicationContext()).getBrandingProvider());
        }
    }
}
