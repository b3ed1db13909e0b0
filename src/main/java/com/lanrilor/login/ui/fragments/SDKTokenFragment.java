/*
 * Shows one token field and submits its content for authentication through a ChainSession,
 * reporting to the hosting activity as an AuthView. Clicking the action view disables input and
 * calls verifyInput. verifyInput wraps the token in LoginCredentials with an empty user name and
 * starts the session, which answers through onSuccess or onError. On an invalid-token error, the
 * session's attempt range decides whether to move to the passcode screen, clear the screen or
 * report how many attempts remain. The token-only argument hides the button that returns to
 * user-name-and-password login.
 */
package com.lanrilor.login.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.view.ViewCompat;

import com.lanrilor.core.R;
import com.lanrilor.crypto.keyguard.KeyCache;
import com.lanrilor.login.LoginCredentials;
import com.lanrilor.login.view.AuthView;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContext;
import com.lanrilor.sdk.context.awsdkcontext.unenroll.ChainSession;
import com.lanrilor.simplifiedenrollment.views.AWEmptyTextWatcher;
import com.lanrilor.simplifiedenrollment.views.AWInputField;
import com.lanrilor.simplifiedenrollment.views.AWNextActionView;
import com.lanrilor.util.ArrayUtils;
import com.lanrilor.util.AuditLog;

/**
 * A fragment containing the screen that allows the user to enter an authentication token.
 */
public class SDKTokenFragment extends SDKBaseAuthenticationFragment implements AwSdkContext.ResultCallback
{
    /**
     * The argument key that newInstance writes and onViewCreated reads.
     */
    private static final String TOKEN_ONLY = "token_only";
    private static final String logTag = SDKTokenFragment.class.getSimpleName();
    private AWInputField tokenField;
    private Button userPassButton;
    /**
     * Created in onViewCreated with this fragment as its result callback. onError reads its
     * getRange pair as the current attempt (first) and the retry limit (second).
     */
    private ChainSession authHandler;
    private AuthView tokenCallbacks;

    public static SDKTokenFragment newInstance(boolean tokenOnly)
    {
        SDKTokenFragment fragment = new SDKTokenFragment();
        Bundle args = new Bundle(1);
        args.putBoolean(TOKEN_ONLY, tokenOnly);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSuccess(int type, final Object extra)
    {
        // Every success hands control to the host; type and extra are ignored.
        tokenCallbacks.onComplete();
    }

    @Override
    public void onError(LanriLorSDKException awException)
    {
        super.onError(awException);

        // Nothing changes once the fragment is inactive. Otherwise the spinner stops and the token
        // field is emptied before the message is chosen.
        if (isActive())
        {
            actionView.showProgress(false);

            tokenField.getEditText().setText("");
            AuditLog.verbose(logTag, "SITHToken authentication failed");

            if (awException.getErrorCode() == SDKStatusCode.SDK_AUTH_ENDPOINT_INVALID_TOKEN)
            {
                // For example, with first 3 and second 5, two attempts remain and the message
                // shows 2. At 4 of 5 only one remains, so the screen is cleared instead. At 5 of 5
                // the passcode screen is shown. A retry limit of 0 or less falls through to the
                // generic error message.
                int currentAttempt = (Integer) authHandler.getRange().first;
                int retries = (Integer) authHandler.getRange().second;
                if (retries > 0)
                {
                    if (currentAttempt >= retries)
                    {
                        tokenCallbacks.showPasscodeScreen();
                    }
                    else
                    {
                        int attemptsLeft = retries - currentAttempt;
                        if (attemptsLeft == 1)
                        {
                            tokenCallbacks.clearScreen();
                        }
                        else
                        {
                            tokenCallbacks.showMessage(getString(R.string.awsdk_message_invalid_token_attempt, attemptsLeft));
                        }
                    }
                    return;
                }
            }
            tokenCallbacks.showMessage(getErrorMessage(awException.getErrorCode()));
        }
    }

    /**
     * Moves focus off the token field, first to the action view and then to the field's container,
     * before it disables the field and the back button.
     */
    @Override
    protected void disableInput()
    {
        actionView.requestFocus();
        View focusable = (View) tokenField.getParent();
        focusable.requestFocus();
        tokenField.setEnabled(false);
        userPassButton.setEnabled(false);
    }

    @Override
    protected void enableInput()
    {
        tokenField.setEnabled(true);
        userPassButton.setEnabled(true);
        tokenField.getEditText().requestFocus();
    }

    @Override
    protected void verifyInput()
    {

        char[] token = KeyCache
                .registerEditable(tokenField.getEditText().getText(),
                        101);

        // An empty token only shows a title message and starts no request.
        if (ArrayUtils.isEmpty(token))
        {
            String message = getActivity().getString(R.string.awsdk_token_empty);
            tokenCallbacks.showTitle(message);
            return;
        }

        AuditLog.info(logTag, "Adding token validation task to queue");
        actionView.showProgress(true);

        // The token is passed as the password part of LoginCredentials with an empty user name and
        // is tagged 3; the user name screen tags its request 2.
        AwSdkContext.EscrowCallback escrow = new AwSdkContext.EscrowCallback(
                new LoginCredentials("", token), 3);
        authHandler.start(escrow);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The host must implement AuthView, or this cast throws a ClassCastException.
        tokenCallbacks = (AuthView) activity;
    }

    private View.OnClickListener onSubmitClickListener = view -> {
        disableInput();
        verifyInput();
    };

    private View.OnClickListener onBackClickListener = view -> getActivity().onBackPressed();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.awsdk_login_fragment_token_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        boolean isTokenOnly = false;
        Bundle args = getArguments();
        // Without arguments the fragment is not token-only, so the user/password button stays
        // visible.
        if (args != null)
        {
            isTokenOnly = args.getBoolean(TOKEN_ONLY);
        }
        actionView = (AWNextActionView) view.findViewById(R.id.awsdk_action_view);
        actionView.setOnClickListener(onSubmitClickListener);
        tokenField = (AWInputField) view.findViewById(R.id.awsdk_first);
        tokenField.setHint(getString(R.string.awsdk_auth_token_ssp));
        tokenField.setContentDescription(getString(R.string.awsdk_auth_token_ssp));
        tokenField.setMaxLength(513);
        tokenField.setInputMode(AWInputField.INPUT_MODE.PASSWORD_TEXT);
        tokenField.addTextChangedListener(new AWEmptyTextWatcher(actionView, tokenField));
        tokenField.setOnEditorActionListener(new AWInputField.EditorActionListener(this, actionView));
        ViewCompat.setImportantForAutofill(tokenField, View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);

        userPassButton = (Button) view.findViewById(R.id.awsdk_user_pass);
        userPassButton.setOnClickListener(onBackClickListener);

        // A new session is made each time the view is created, so a retained instance gets a fresh
        // one whenever its view is rebuilt.
        authHandler = new ChainSession(this);
        if (isTokenOnly)
        {
            userPassButton.setVisibility(View.GONE);
        }
        tokenField.requestFocus();
    }
}
