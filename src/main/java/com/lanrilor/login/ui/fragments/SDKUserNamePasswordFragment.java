/*
 * Shows the user name and password login screen and submits the pair through a ChainSession, with
 * an optional biometric shortcut on the password field. setupViews configures the session with
 * auto refresh, a data flag from canUseBiometric and a sync flag from the launching intent. It
 * then wires the fields and decides whether to offer the biometric icon. populateFields fills the
 * user name from the session label and clears the password. Clicking the action view disables
 * input and calls verifyInput, which starts the session; results return through onSuccess or
 * onError. Biometric results arrive through onAuthResult, which posts its UI changes to the main
 * looper.
 */
package com.lanrilor.login.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.lanrilor.core.R;
import com.lanrilor.crypto.keyguard.KeyCache;
import com.lanrilor.keymanagement.unifiedpin.hwtoken.TokenUtil;
import com.lanrilor.login.DialogHelper;
import com.lanrilor.login.LoginCredentials;
import com.lanrilor.login.biometrics.BooleanCallback;
import com.lanrilor.login.view.AuthView;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContext;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModelImpl;
import com.lanrilor.sdk.context.awsdkcontext.unenroll.ChainSession;
import com.lanrilor.simplifiedenrollment.views.AWEmptyTextWatcher;
import com.lanrilor.simplifiedenrollment.views.AWInputField;
import com.lanrilor.simplifiedenrollment.views.AWNextActionView;
import com.lanrilor.util.AuditLog;

public class SDKUserNamePasswordFragment extends SDKBaseAuthenticationFragment implements AwSdkContext.ResultCallback
{
    private static final String TAG = "SDKUserNamePasswordFragment";
    private AuthView loginCallbacks;
    private AWInputField usernameField;
    private AWInputField passwordField;
    private Button tokenButton;
    private TextWatcher emptyTextWatcher;
    private ChainSession loginHandler;
    private ProgressBar biometricProgress;
    private ScrollView scrollView;
    /**
     * Bound to the main looper in the instance initializer so that onAuthResult can post UI work
     * no matter which thread calls it.
     */
    private Handler mainHandler;

    {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * The flag is kept in the fragment arguments and read back by isChangingPassword.
     */
    public static Fragment newInstance(boolean isChangeToUserPassword)
    {
        Fragment fragment = new SDKUserNamePasswordFragment();
        Bundle args = new Bundle(1);
        args.putBoolean("isChangeToUserPass", isChangeToUserPassword);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // A host that is not MessageCallbacks is rejected. An accepted host is also cast to
        // AuthView, which must hold as well.
        if (activity instanceof MessageCallbacks)
        {
            loginCallbacks = (AuthView) activity;
        }
        else
        {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater
                .inflate(R.layout.awsdk_fragment_username_password_login, container, false);
    }

    private View.OnClickListener onLoginClickListener = view -> {
        disableInput();
        verifyInput();
    };

    private View.OnClickListener onTokenClickListener = view -> {
        ((MessageCallbacks) getActivity()).showMessage(3);
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        populateFields();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState)
    {
        // populateFields runs again after view state is restored, so the restored text is replaced
        // by the session label and an empty password.
        super.onViewStateRestored(savedInstanceState);

        populateFields();
    }

    private void setupViews(View view)
    {
        scrollView = (ScrollView) view.findViewById(R.id.awsdk_inner_container);

        // The session is built before the fields because the biometric check and populateFields
        // below read from it.
        loginHandler = new ChainSession(this);
        loginHandler.setAutoRefresh(true);
        loginHandler.setDataFlag(canUseBiometric());
        loginHandler.setSyncFlag(TokenUtil.isInitResultFromOtherApp(getActivity().getIntent()));

        actionView = (AWNextActionView) view.findViewById(R.id.awsdk_action_view);
        actionView.setAction(getString(R.string.awsdk_next));
        actionView.setOnClickListener(onLoginClickListener);

        usernameField = (AWInputField) view.findViewById(R.id.awsdk_first);
        usernameField.setHint(getString(R.string.awsdk_username));
        usernameField.setContentDescription(getString(R.string.awsdk_username));
        ViewCompat.setImportantForAutofill(usernameField, View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);

        passwordField = (AWInputField) view.findViewById(R.id.awsdk_second);
        passwordField.setHint(getString(R.string.awsdk_password));
        passwordField.setContentDescription(getString(R.string.awsdk_password));
        ViewCompat.setImportantForAutofill(passwordField, View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);

        emptyTextWatcher = new AWEmptyTextWatcher(scrollView, actionView, usernameField, passwordField);
        usernameField.addTextChangedListener(emptyTextWatcher);
        passwordField.addTextChangedListener(emptyTextWatcher);


        passwordField.setMaxLength(513);
        usernameField.setMaxLength(513);
        biometricProgress = (ProgressBar) view.findViewById(R.id.biometric_progress);
        passwordField.setInputMode(AWInputField.INPUT_MODE.PASSWORD_TEXT);

        passwordField.setOnEditorActionListener(new AWInputField.EditorActionListener(this, actionView));

        tokenButton = (Button) view.findViewById(R.id.awsdk_token);
        // The token button is shown and clickable only when the host reports isScreenVisible.
        // Otherwise it is INVISIBLE, so it still takes its layout space.
        if (loginCallbacks.isScreenVisible())
        {
            tokenButton.setVisibility(View.VISIBLE);
            tokenButton.setOnClickListener(onTokenClickListener);
        }
        else
        {
            tokenButton.setVisibility(View.INVISIBLE);
        }

        // The biometric icon is hidden if any of four checks fails: the session is invalid, the
        // host's isScreenVisible is true, the screen was opened for a password change, or
        // isBiometricAllowed rejects the session count. Biometric login is enabled only when all
        // four pass.
        if (!loginHandler.isValid() || loginCallbacks.isScreenVisible() || isChangingPassword() || !isBiometricAllowed(loginHandler.getCount()))
        {
            passwordField.enableBiometricToggle(false);
            passwordField.hideBiometricIcon();
        }
        else
        {
            enableBiometricLogin();
        }

        populateFields();
    }

    /**
     * Locks the form, shows the progress bar and removes the biometric click listener, so the icon
     * cannot open another prompt while a result is being handled.
     */
    private void beginBiometricAuth()
    {
        disableInput();
        biometricProgress.setVisibility(View.VISIBLE);
        passwordField.setOnBiometricClickListener(null);
    }

    /**
     * Undoes beginBiometricAuth: it re-enables input, hides the progress bar, keeps the soft
     * keyboard up and binds the biometric listener again.
     */
    private void restoreLoginUi()
    {
        enableInput();
        biometricProgress.setVisibility(View.INVISIBLE);
        DialogHelper.keepSoftInputVisible(getActivity());
        bindBiometricListener();
    }


    private void populateFields()
    {
        String username = loginHandler.getLabel();
        usernameField.getEditText().setText(username);
        passwordField.getEditText().setText("");

        // Focus goes to the user name field when the label is empty, otherwise to the password
        // field.
        View vew = (TextUtils.isEmpty(username) ? usernameField : passwordField);
        vew.requestFocus();
    }

    /**
     * True only when the host reports isScreenVisible and a new SDKDataModelImpl reports that it
     * is initialized.
     */
    private boolean canUseBiometric()
    {
        SDKDataModel sdkDataModel = new SDKDataModelImpl();
        boolean showTokenButton = loginCallbacks.isScreenVisible();

        return showTokenButton && sdkDataModel.isInitialized();
    }

    /**
     * Missing arguments count as false.
     */
    private boolean isChangingPassword()
    {
        Bundle args = getArguments();
        if (args != null)
        {
            return args.getBoolean("isChangeToUserPass", false);
        }
        return false;
    }

    @Override
    protected void onAuthResult(boolean isAuthenticated, int authMode)
    {
        // A successful check locks the UI first. The host's BooleanCallback.handle then decides,
        // and a false return restores the login UI. Both steps are posted in order, so on success
        // with a false return, beginBiometricAuth runs before restoreLoginUi.
        if (isAuthenticated)
        {
            mainHandler.post(() -> beginBiometricAuth());
        }
        if (!((BooleanCallback) getActivity()).handle(isAuthenticated))
        {
            mainHandler.post(() -> restoreLoginUi());
        }
    }

    private void bindBiometricListener()
    {
        // Clicking the biometric icon opens the prompt through authHelper and hides the keyboard.
        passwordField.setOnBiometricClickListener(() -> {
            authHelper.showPrompt(SDKUserNamePasswordFragment.this, biometricCallback);
            DialogHelper.hideKeyboard(getActivity());
        });
    }

    private void enableBiometricLogin()
    {
        passwordField.enableBiometricToggle(true);
        passwordField.showBiometricIcon();
        // The prompt opens at once only when biometrics are enrolled. Tapping the password text
        // calls cancel on authHelper so the user can type instead.
        if (authHelper.isBiometricsEnrolled(getContext()))
        {
            authHelper.showPrompt(this, biometricCallback);
            DialogHelper.hideKeyboard(getActivity());
        }
        passwordField.getEditText().setOnClickListener(v -> authHelper.cancel());
        bindBiometricListener();
    }

    @Override
    public void onError(LanriLorSDKException awException)
    {
        super.onError(awException);

        // Nothing is updated once the fragment is inactive.
        if (!isActive()) return;

        SDKStatusCode status = awException.getErrorCode();
        String errorMessage = getErrorMessage(status);
        AuditLog.verbose(TAG, "SITHAuthentication failed. Reason: " + errorMessage);
        actionView.showProgress(false);
        loginCallbacks.dismissProgressDialog();

        // The password is cleared on every error, whatever its kind.
        passwordField.getEditText().setText("");

        if (status == SDKStatusCode.SDK_AUTH_ENDPOINT_INVALID_CREDS)
        {
            // For example, with first 2 and second 3, one attempt remains, so the screen is
            // cleared rather than showing a count. With first 1 and second 4, the message shows 3
            // attempts left. A retry limit of 0 or less falls through to the generic message.
            int currentAttempt = (Integer) loginHandler.getRange().first;
            int retries = (Integer) loginHandler.getRange().second;
            if (retries > 0)
            {
                if (currentAttempt >= retries)
                {
                    loginCallbacks.showPasscodeScreen();
                }
                else
                {
                    int attemptsLeft = retries - currentAttempt;
                    if (attemptsLeft == 1)
                    {
                        loginCallbacks.clearScreen();
                    }
                    else
                    {
                        loginCallbacks.showMessage(getString(R.string.awsdk_message_invalid_username_password_attempt, attemptsLeft));
                    }
                }
                return;
            }
        }
        loginCallbacks.showMessage(errorMessage);
    }

    @Override
    public void onSuccess(int type, Object extra)
    {
        // Unlike the token screen, success is passed on only while the fragment is active.
        if (isActive())
        {
            loginCallbacks.onComplete();
        }
    }

    @Override
    protected void disableInput()
    {
        actionView.requestFocus();
        View focusable = (View) usernameField.getParent();
        focusable.requestFocus();
        usernameField.setEnabled(false);
        passwordField.setEnabled(false);
        tokenButton.setEnabled(false);
    }

    @Override
    protected void enableInput()
    {
        usernameField.setEnabled(true);
        passwordField.setEnabled(true);
        tokenButton.setEnabled(true);
        usernameField.getEditText().requestFocus();
    }

    @Override
    protected void verifyInput()
    {
        AuditLog.info(TAG, "Login: enter validateAndInitiateLogin");

        // The user name is trimmed of surrounding whitespace. The password is read as a char array
        // through KeyCache rather than as a String.
        String username = usernameField.getEditText().getText().toString().trim();

        char[] password = KeyCache.registerEditable(
                passwordField.getEditText().getText(), 101);

        // The request is made only while the action view is visible; otherwise the method returns
        // without starting the session.
        if (actionView.getVisibility() != View.VISIBLE) return;

        actionView.showProgress(true);
        AuditLog.info(TAG, "Login: Adding credential validation task to queue");
        // The credentials are tagged 2; the token screen tags its request 3.
        AwSdkContext.EscrowCallback escrow = new AwSdkContext.EscrowCallback(new LoginCredentials(username, password),
                2);
        loginHandler.start(escrow);
    }
}
