/*
 * Passcode entry screen of the login flow. The host activity must implement both MessageCallbacks
 * and PasscodeView. onAttach enforces this and keeps the PasscodeView as validator, message source
 * and reset handler. Once the view exists and the SDK reports ready, the field, the action button,
 * the forgot-passcode link and, when allowed, a biometric prompt are wired up. Typed passcodes
 * pass through KeyCache into PasscodeView.validate. Biometric results go to the activity as a
 * BooleanCallback, and the resulting view changes are posted to the main thread.
 */
package com.lanrilor.login.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.view.ViewCompat;

import com.lanrilor.core.R;
import com.lanrilor.crypto.keyguard.KeyCache;
import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinDependencies;
import com.lanrilor.login.DialogHelper;
import com.lanrilor.login.biometrics.BooleanCallback;
import com.lanrilor.login.view.PasscodeView;
import com.lanrilor.simplifiedenrollment.views.AWEmptyTextWatcher;
import com.lanrilor.simplifiedenrollment.views.AWInputField;
import com.lanrilor.util.AuditLog;

public class SDKEnterPasscodeFragment extends SDKBaseAuthenticationFragment implements View.OnClickListener, AWInputField.InputFieldListener {

    private static final String TAG = "SDKEnterPasscodeFragment";

    /**
     * Host activity, cast in onAttach. It supplies the length mode, validation, error messages and
     * reset.
     */
    private PasscodeView callback;
    private AWInputField passcodeField;
    private boolean showFooter;
    private boolean currentPasscodeMode;
    private AppCompatButton forgotPasscodeButton;
    private TextWatcher emptyWatcher;
    private ProgressBar biometricProgress;

    /**
     * Posts onAuthResult's view changes onto the main thread, whatever thread the biometric
     * callback runs on.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private int authMode;

    /**
     * The three values are held in fields, not in fragment arguments. They last as long as this
     * instance does.
     */
    public static SDKEnterPasscodeFragment newInstance(final boolean currentPasscodeMode, final boolean showFooter, final int authMode) {
        SDKEnterPasscodeFragment f = new SDKEnterPasscodeFragment();
        f.showFooter = showFooter;
        f.currentPasscodeMode = currentPasscodeMode;
        f.authMode = authMode;
        return f;
    }

    private void setupViews(View container){
        passcodeField = container.findViewById(R.id.awsdk_first);
        passcodeField.requestFocus();

        actionView = container.findViewById(R.id.awsdk_action_view);
        actionView.setOnClickListener(this);

        emptyWatcher = new AWEmptyTextWatcher(actionView, passcodeField);
        passcodeField.addTextChangedListener(emptyWatcher);

        forgotPasscodeButton = container.findViewById(R.id.awsdk_forgot_passcode_link);
        passcodeField.setMaxLength(513);

        biometricProgress = container.findViewById(R.id.biometric_progress);

        if(currentPasscodeMode) {
            passcodeField.setHint(getString(R.string.awsdk_enter_current_passcode));
            passcodeField.setContentDescription(getString(R.string.awsdk_current_passcode_for_accessibility));
        } else {
            passcodeField.setHint(getString(R.string.awsdk_enter_passcode));
            passcodeField.setContentDescription(getString(R.string.awsdk_passcode_for_accessibility));
        }

        // Excludes the field and its children from autofill, so autofill services neither offer
        // nor save the passcode.
        ViewCompat.setImportantForAutofill(passcodeField, View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);

        // A length value of 1 selects numeric password input and 2 selects alphanumeric. Any other
        // value keeps the field's default input mode.
        int passcodeLength = callback.getLength();
        if (passcodeLength == 1) {
            passcodeField.setInputMode(AWInputField.INPUT_MODE.PASSWORD_NUMERIC);
        } else if (passcodeLength == 2) {
            passcodeField.setInputMode(AWInputField.INPUT_MODE.PASSWORD_ALPHA_NUMERIC);
        }
        passcodeField.setOnEditorActionListener(new AWInputField.EditorActionListener(this, actionView));

        if(isForgotPasscodeAllowed()) {
            forgotPasscodeButton.setOnClickListener(this);
        }
        else {
            // INVISIBLE rather than GONE, so the link still takes its layout space.
            forgotPasscodeButton.setVisibility(View.INVISIBLE);

        }
    }

    private void setBiometricListener() {
        // Tapping the biometric icon reopens the prompt and hides the keyboard. disableInput
        // clears this listener and the failure path of onAuthResult sets it again.
        passcodeField.setOnBiometricClickListener(() -> {
            authHelper.showPrompt(this, biometricCallback);
            DialogHelper.hideKeyboard(getActivity());
        });
    }

    private boolean isForgotPasscodeAllowed() {
        Context appContext = getActivity().getApplicationContext();
        // Reset is offered only when the application implements UnifiedPinDependencies and its
        // configuration returns a non-empty passcode reset value.
        return appContext instanceof UnifiedPinDependencies &&
                !TextUtils.isEmpty(((UnifiedPinDependencies)appContext).getReceiver().getConfiguration().getPasscodeResetValue());
    }

    private void setupBiometricPrompt() {
        // When biometrics are allowed, the toggle and icon appear. If enrollment exists, the
        // prompt opens at once with the field unfocused and the keyboard hidden.
        if (isBiometricAllowed(authMode)) {
            passcodeField.enableBiometricToggle(true);
            passcodeField.showBiometricIcon();
            if(authHelper.isBiometricsEnrolled(getContext())){
                passcodeField.getEditText().clearFocus();
                authHelper.showPrompt(this, biometricCallback);
                DialogHelper.hideKeyboard(getActivity());
            }

            // Focusing or tapping the text field cancels a running prompt so the user can type
            // instead.
            passcodeField.getEditText().setOnFocusChangeListener((v,hasFocus) -> {
                if(hasFocus) authHelper.cancel();
            });
            passcodeField.getEditText().setOnClickListener((v) -> {
                authHelper.cancel();
            });

            setBiometricListener();
        }
        else {
            passcodeField.enableBiometricToggle(false);
            passcodeField.hideBiometricIcon();
        }

    }

    public void showError(String error) {
        // Clears the typed passcode, stops the action view's spinner, and shows the error as the
        // field's hint.
        passcodeField.getEditText().setText("");
        actionView.showProgress(false);
        passcodeField.setHint(error);
    }

    @Override
    protected void disableInput() {
        passcodeField.getEditText().setEnabled(false);
        forgotPasscodeButton.setEnabled(false);
        // Removing the biometric click listener keeps a new prompt from opening during a check.
        // enableInput does not set it again.
        passcodeField.setOnBiometricClickListener(null);
    }

    @Override
    protected void enableInput() {
        passcodeField.getEditText().setEnabled(true);
        forgotPasscodeButton.setEnabled(true);
        passcodeField.getEditText().requestFocus();
    }

    @Override
    protected void verifyInput() {
        Editable editable = passcodeField.getText();
        Integer transactionId = 101;
        // The field text goes through KeyCache.registerEditable and then registerChars, both under
        // transaction id 101. The resulting array is what PasscodeView validates.
        char[] chars = KeyCache.registerEditable(editable, transactionId);
        char[] pass = KeyCache.registerChars(chars, transactionId);
        int validationResult = callback.validate(pass);
        // Any result other than 10 takes this branch. The activity's message for that code is
        // shown if it is non-empty, and onError(null) re-enables input. A result of 10 does
        // nothing further here.
        if (validationResult != 10) {
            AuditLog.verbose(TAG,"SITHInvalid passcode entered");
            String errorMessage = callback.getMessage(validationResult);
            if (!TextUtils.isEmpty(errorMessage)) {
                showError(errorMessage);
            }
            onError(null);
        }
    }

    public void showLoading() {
        actionView.showProgress(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both interfaces are required. An activity missing either one fails when the fragment
        // attaches.
        if (!(activity instanceof MessageCallbacks && activity instanceof PasscodeView))
            throw new IllegalArgumentException();   // Activities must implement an interface.
        callback = (PasscodeView) activity;
    }

    @Override
    public void onClick(View view) {
        // Any click other than the forgot-passcode link, namely on the action view, verifies
        // directly without calling disableInput first, unlike onTextSubmit.
        int id = view.getId();
        if (id == R.id.awsdk_forgot_passcode_link) {
            callback.reset();
        } else {
            verifyInput();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the fields set by the factory across configuration changes.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.awsdk_login_fragment_enter_passcode, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The super call first assigns the branding views. setupViews then looks the action view
        // up again and attaches listeners to it.
        super.onViewCreated(view, savedInstanceState);

        MessageCallbacks receiver = (MessageCallbacks) getActivity();
        // When the SDK is not ready, nothing is wired and only the footer visibility below is
        // applied.
        if (receiver.isSdkReady()) {
            setupViews(view);
            // The biometric prompt is set up only for normal entry, not when asking for the
            // current passcode.
            if(!currentPasscodeMode && !currentPasscodeMode){
                setupBiometricPrompt();
            }
        }

        if (!showFooter) {
            View footer = view.findViewById(R.id.shared_passcode_footer);
            footer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onAuthResult(boolean result, int error) {
        // On success the field is locked and the progress spinner is shown while the activity
        // handles the result.
        if(result) {
            mainHandler.post(() -> {
                disableInput();
                biometricProgress.setVisibility(View.VISIBLE);
            });
        }
        // Whenever the activity's handle returns false, for either outcome, typing is re-enabled,
        // the biometric icon listener is restored and the spinner is hidden.
        if (!((BooleanCallback) getActivity()).handle(result)) {
            mainHandler.post(() -> {
                DialogHelper.keepSoftInputVisible(getActivity());
                setBiometricListener();
                biometricProgress.setVisibility(View.INVISIBLE);
                enableInput();
            });
        }
    }

}
