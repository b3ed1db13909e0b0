package com.lanrilor.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanrilor.core.R;
import com.lanrilor.core.compliance.ComplianceManager;
import com.lanrilor.core.compliance.ComplianceResultListener;
import com.lanrilor.core.compliance.ComplianceTaskResult;
import com.lanrilor.core.compliance.ComplianceViolationActivity;
import com.lanrilor.login.session.SessionManager;
import com.lanrilor.login.ui.fragments.UIBlockProgressDialog;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKManager;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.context.state.SDKRunningState;
import com.lanrilor.util.AuditLog;

import sdk.context.resume.ContextResumer;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import text.codepoint.TextShifter;

public class SDKBaseActivityDelegate implements ComplianceResultListener
{

    private static final String TAG = "SDKBaseActivityDelegate";

    /**
     * Callback through which the delegate notifies its host.
     */
    public interface DelegateCallback {
        void onDelegateReady(SDKBaseActivityDelegate instance);
    }

    private final WeakReference<Activity> activityRef;
    private final WeakReference<DelegateCallback> delegateRef;

    private static LoginHelper anchorHelper;
    private boolean active = false;

    private static String CLOSING_DIALOG_TAG = "CLOSING_DIALOG";
    private UIBlockProgressDialog progressDialog;
    private boolean invalidSystemTime;

    /**
     * Once set, {@link #isAuthenticated()} returns false.
     */
    private boolean closeRequested = false;

    public SDKBaseActivityDelegate(final Activity activity) {
        this(activity, (DelegateCallback)activity);
    }

    public SDKBaseActivityDelegate(final Activity activity, final DelegateCallback callback) {
        this.activityRef = new WeakReference<>(activity);
        this.delegateRef = new WeakReference<>(callback);
    }

    private BroadcastReceiver timeOutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if ("com.lanrilor.core.AUTHENTICATION_TIME_OUT".equals(intent.getAction())) {
                AuditLog.info(TAG, "Login: timeout: time out broadcast received");
                if (active) {
                    if (SDKContextManager.getInstance().isClosing()) {
                        showClosingDialog();
                    } else {
                        notifyHost();
                    }
                }
            }
        }
    };

    private SDKContext.State.StateListener stateListener = (state) ->  {
        switch (state) {
            case IDLE:
                notifyHost();
                break;
            default:
                break;
        }
    };

    private SDKRunningState.Listener runningStateListener = new SDKRunningState.Listener() {
        @Override
        public void onRunningStateChanged(SDKRunningState previousState, SDKRunningState newState) {
            switch (newState) {
                case USER_LOGIN :
                    if ( anchorHelper != null ) {
                        anchorHelper.setCompliant(false);
                        anchorHelper.setAuthenticationChecked(false);
                    }
                    break;
                case INVALID_SYSTEM_TIME :
                    AuditLog.warn("HMAC error due to invalid system time");
                    invalidSystemTime = true;
                    showInvalidTimeDialog();
                    break;
                default:
                    break;
            }
        }
    };

    private void unregisterTimeOutReceiver() {
        LocalBroadcastManager.getInstance(getAppContext()).unregisterReceiver(timeOutReceiver);
        AuditLog.info("Login: timeout: unregister time out receiver "+ SDKBaseActivityDelegate.class.getName());
    }

    private void unregisterListeners() {
        SDKContextManager.getInstance().getStateManager().unRegisterListener(stateListener);
        SDKContextManager.getInstance().getStateManager().unRegisterListener(runningStateListener);
    }

    private void applySecureFlag() {
        final SDKContext sdkContext = SDKContextManager.getInstance();
        if(sdkContext.getState() != SDKContext.State.IDLE) {
            if (sdkContext.getSettings().getBooleanValue("DataLossPreventionV2", "EnableDataLossPrevention")
                    && !sdkContext.getSettings().getBooleanValue("DataLossPreventionV2", "EnableScreenshot")) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
    }

    /**
     * Proxy to all Activity Life cycle callbacks.
     */

    public void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {

        if (anchorHelper != null) {
            anchorHelper.handleActivityResult(requestCode, resultCode, data, getActivity());
        }
    }

    public void onCreate(final Bundle savedInstanceState) {
        anchorHelper = new LoginHelper(getAppContext());
        applySecureFlag();
    }

    public void onNewIntent(Intent intent){
        showComplianceViolation();
    }

    public void onKeyDown(@NonNull KeyEvent event) {
        notifyUserActivity();
    }

    public void onTouchEvent(@NonNull MotionEvent event) {
        notifyUserActivity();
    }

    @Override
    public void onComplianceResult(@org.jetbrains.annotations.NotNull ComplianceTaskResult complianceTaskResult) {
        showComplianceViolation();
    }

    protected Context getAppContext() {
        return (getActivity().getApplicationContext());
    }
    public void onKeyUp(@NonNull KeyEvent event) {
        notifyUserActivity();
    }
    // Only the down action counts as user activity here.
    public void onTouchRelease(@NonNull MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
        notifyUserActivity();
        }
    }

    public Activity getActivity(){
        return activityRef.get();
    }

    public void onDestroy(){
    }

    public void onTouchMove(@NonNull MotionEvent event) {
        notifyUserActivity();
    }

    public LoginHelper getAnchorHelper(){
        return anchorHelper;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isAnchorConnected() {
        return anchorHelper.isPasscodeSet();
    }

    /**
     * Check to see if client currently is authenticated with the SDK.
     *
     * @return True if they are authenticated.
     */
    public boolean isAuthenticated() {
        // if the the app has requested to close OR
        // if the SDK has not finished initializing
        // consider the user "not authenticated"
        if(closeRequested || SDKContextManager.getInstance().getState() == SDKContext.State.IDLE) {
            return false;
        }

        final SharedPreferences sharedPreferences
                = SDKContextManager.getInstance().getPreferences();

        final Method preferenceMethod;
        try {
            preferenceMethod = SharedPreferences.class.getMethod(
                    TextShifter.decode("*'5\u001330&*\"", '\u00b9', '\u0082', '\u0001'), String.class, String.class);
        } catch (NoSuchMethodException e) {
            throw sneakyThrow(e);
        }

        final String ret;

        try {
            ret = (String) preferenceMethod.invoke(sharedPreferences, "authentication_mode", "");
        } catch (IllegalAccessException e) {
            throw sneakyThrow(e);
        } catch (InvocationTargetException e) {
            throw sneakyThrow(e.getCause());
        }

        return "standAlone".equals(ret) ? true : SDKManager.isServiceConnected();
    }

    /**
     * @return true if the anchor helper reports the user as authenticated, false on error
     */
    public boolean isAnchorAvailable() {
        try {
            return anchorHelper.isAuthenticated();
        } catch (LanriLorSDKException e) {
            AuditLog.warn(TAG, "Error talking to anchor app", e);
        }
        return false;
    }

    public void detachAnchor(){
        anchorHelper.refresh();
        anchorHelper.launchLogin(getActivity());
    }

    @Deprecated
    public void detachAnchorLegacy(){
        anchorHelper.refresh();
        anchorHelper.launchLogin(getActivity());
    }

    public void attachAnchor(){
        anchorHelper.attach(getActivity());
    }

    public void onPause(){
        active = false;
        if (anchorHelper != null) {
            anchorHelper.setSecureMode(false);
            anchorHelper.setCompliant(anchorHelper.isDeviceCompliant());
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void onResume() {
        if (!isAuthenticated()) {
            closeApp();
            return;
        }

        showComplianceViolation();

        active = true;

        if (invalidSystemTime) {
            showInvalidTimeDialog();
        }

        ContextResumer sdkContextResumer = ContextResumer.getInstance(getAppContext());
        if(sdkContextResumer.isPending()) {
            sdkContextResumer.resume(getActivity());
        }

        if (SDKContextManager.getInstance().isClosing()) {
            showClosingDialog();
        } else {
            anchorHelper.startAuthentication(activityRef.get());
        }
    }

    public void onStart(){
        registerTimeOutReceiver();
        registerListeners();
        ComplianceManager.INSTANCE.registerListener(this);
    }

    public void onStop(){
        unregisterTimeOutReceiver();
        unregisterListeners();
        ComplianceManager.INSTANCE.unregisterListener(this);
    }

    public void closeApp(){
        closeRequested = true;

        Activity activity = getActivity();
        if (activity != null) {
            SessionManager.startSplashActivity(activity);
        }
    }

    private void notifyUserActivity() {
        if (!isAuthenticated()) {
            return;
        }
        SessionManager.getInstance(getActivity()).postRefreshTask();
    }

    private void notifyHost() {
        delegateRef.get().onDelegateReady(this);
    }

    private void registerTimeOutReceiver() {
        final IntentFilter intentFilter = new IntentFilter("com.lanrilor.core.AUTHENTICATION_TIME_OUT");
        LocalBroadcastManager.getInstance(getAppContext()).registerReceiver(timeOutReceiver, intentFilter);
        AuditLog.info("Login: timeout: register time out receiver " + SDKBaseActivityDelegate.class.getName());

    }

    private void registerListeners() {
        SDKContextManager.getInstance().getStateManager().registerListener(stateListener);
        SDKContextManager.getInstance().getStateManager().registerListener(runningStateListener);
    }

    /**
     * Show progress dialog while finishing the activity
     */
    private void showClosingDialog() {
        Activity activity = activityRef.get();
        if (activity != null && active) {
            String title = activity.getString(R.string.awsdk_closing);
            progressDialog = UIBlockProgressDialog.newInstance(title);
            progressDialog.show(((FragmentActivity)activity).getSupportFragmentManager(), CLOSING_DIALOG_TAG);
        }
    }

    private void showComplianceViolation() {
        Intent complianceViolationIntent = ComplianceViolationActivity.resolveIntent();
        if (complianceViolationIntent != null) {
            AuditLog.debug(TAG, "show compliance violation screen");
            getAppContext().startActivity(complianceViolationIntent);
        }
    }

    private void showInvalidTimeDialog() {
        Activity activity = activityRef.get();
        if (activity != null && active) {
            DialogHelper.showErrorDialogWithListeners(activity.getString(R.string.awsdk_hmac_error_invalid_system_time_title),
                    activity.getString(R.string.awsdk_hmac_error_invalid_system_time_msg),
                    activity,
                    (dialogInterface, i) -> {
                            invalidSystemTime = false;
                            SDKContextManager.getInstance().getStateManager().updateSdkRunningState(SDKRunningState.NORMAL);
                            dialogInterface.dismiss();
                            activity.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
                            },
                    activity.getString(R.string.awsdk_action_settings),
                    (dialogInterface, i) -> {
                        invalidSystemTime = false;
                        SDKContextManager.getInstance().getStateManager().updateSdkRunningState(SDKRunningState.NORMAL);
                        dialogInterface.dismiss();
                    },
                    activity.getString(R.string.awsdk_dialog_cancel),
                    false);
        }
    }

    public void prepareSdk() {
        anchorHelper.initialize(getActivity());
    }

    // Rethrows any throwable unchanged without declaring checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
