/*
 * Shared base for login input fragments that adds biometric prompt handling, mapping of SDK status
 * codes to text, and the submit flow on top of branding. A keyboard submit disables input and then
 * calls the subclass's verifyInput, and an SDK error callback turns input back on. The biometric
 * callback routes success and most errors into onAuthResult, which subclasses override. The
 * no-biometrics error shows an enrollment alert instead. Callbacks that arrive after the fragment
 * is detached are dropped by the isActive check.
 */
package com.lanrilor.login.ui.fragments;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;

import com.lanrilor.core.R;
import com.lanrilor.keymanagement.unifiedpin.hwtoken.TokenUtil;
import com.lanrilor.login.biometrics.BiometricUtility;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContext;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.simplifiedenrollment.views.AWInputField;

import app.service.locator.ServiceLocator;

public abstract class SDKBaseAuthenticationFragment extends BrandingFragment implements AWInputField.InputFieldListener, AwSdkContext.ResultCallback {

    private final int authRequestCode = 2;
    /**
     * Taken from the service locator once, when the field is initialised, and used by subclasses
     * for prompts, availability checks and cancelling.
     */
    protected BiometricUtility authHelper = ServiceLocator.get(BiometricUtility.class);

    protected BiometricPrompt.AuthenticationCallback biometricCallback= new BiometricPrompt.AuthenticationCallback() {
        @Override
        public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {

            // With no biometrics enrolled the user is sent to the enrollment alert and
            // onAuthResult is not called, so the subclass sees no result for this attempt.
            if(errorCode == BiometricPrompt.ERROR_NO_BIOMETRICS) {
                authHelper.showEnrollmentAlert(getContext());
            }
            else {
                onAuthResult(false, errorCode);
            }
        }

        @Override
        public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
            // Success always reports 0 as the error code.
            onAuthResult(true, 0);
        }
    };

    protected abstract void disableInput();
    protected abstract void enableInput();
    protected abstract void verifyInput();

    /**
     * Maps an SDK status code to a localized message. Any status not listed in the switch keeps
     * the unknown-error default.
     */
    protected String getErrorMessage(SDKStatusCode statusCode) {
        int msg = R.string.awsdk_unknown_error;
        switch(statusCode) {
            case SDK_AUTH_ENDPOINT_INVALID_CREDS:
                msg = R.string.awsdk_invalid_creds;
                break;
            case SDK_AUTH_ENDPOINT_ACCOUNT_LOCKED:
                msg = R.string.awsdk_account_locked;
                break;
            case SDK_AUTH_ENDPOINT_INACTIVE_ACCOUNT:
                msg = R.string.awsdk_inactive_account;
                break;
            case SDK_AUTH_ENDPOINT_DEVICE_NOT_MDM_ENROLLED:
                msg = R.string.awsdk_not_mdm_enrolled;
                break;
            case SDK_AUTH_ENDPOINT_INVALID_TOKEN:
                msg = R.string.awsdk_invalid_token;
                break;
            case SDK_AUTH_ENDPOINT_DEVICE_NOT_FOUND:
                msg = R.string.awsdk_device_not_found;
                break;
            case SDK_AUTH_ENDPOINT_CONFIGURATION_ERROR:
                msg = R.string.awsdk_configuration_error;
                break;
            case SDK_UDID_UPGRADE_ERROR:
                msg = R.string.awsdk_udid_upgrade_error;
                break;
            case SDK_CERT_PINNING_FAILED:
                msg = R.string.awsdk_cert_pinning_failed;
                break;
            case SDK_SERVER_COMMUNICATION_FAILED:
                msg = R.string.awsdk_message_invalid_network_communication;
                break;
            case SDK_CONTEXT_NO_NETWORK:
                msg = R.string.awsdk_no_internet_connection_message;
                break;
        }
        return getString(msg);
    }

    /**
     * Success results get no handling in this base class.
     */
    @Override
    public void onSuccess(int id, Object value) {

    }

    @Override
    public void onTextSubmit(TextView textView) {
        // Submits that arrive after the fragment is detached are ignored, because the subclass
        // methods touch views and the activity.
        if(!isActive()) { return; }

        // Input is disabled before verification so the field cannot be edited while the check
        // runs. onError turns it back on.
        disableInput();
        verifyInput();
    }

    @Override
    public void onError(LanriLorSDKException exception) {
        if (!isActive()) {
            return;
        }
        // The exception is never read, so a null argument works. SDKEnterPasscodeFragment calls
        // onError(null) to restore input after a failed check.
        enableInput();
    }

    /**
     * Does nothing by default. Overrides receive (true, 0) on biometric success, or (false,
     * errorCode) for any error except no-biometrics.
     */
    protected void onAuthResult(boolean result, int error){};

    /**
     * All four must hold: biometrics enabled in the SDK data model, the launching intent not from
     * another app, authMode equal to 2, and hardware available.
     */
    protected boolean isBiometricAllowed(int authMode){
        // Call only while attached: getContext() and getActivity() are dereferenced without null
        // checks.
        Context appContext = getContext().getApplicationContext();
        return ServiceLocator.get(SDKDataModel.class).isBiometricEnabled()
                        && !TokenUtil.isInitResultFromOtherApp(getActivity().getIntent())
                        && authMode == 2
                        && authHelper.isBiometricsAvailable(appContext);
    }

    /**
     * True only while the fragment has an activity and is added. Late callbacks use it to bail
     * out.
     */
    protected boolean isActive() {
        return getActivity() != null && isAdded();
    }
}
