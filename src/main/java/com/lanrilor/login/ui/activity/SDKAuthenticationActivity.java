/*
 * Hosts the login screens and switches between them based on an authentication type code. The type
 * comes straight from the launching intent, or, in login mode or when switching to
 * username/password, from SDKAuthenticationPresenter, which calls back onStateChanged, onCompleted
 * and onFailure. Each type swaps a token, SAML or username/password fragment into the same
 * container and adds a back stack entry. Back presses finish the activity once only one entry
 * remains. Failures end the activity with result code 100 and a message extra.
 */
package com.lanrilor.login.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.lanrilor.auth.saml.SamlFragment;
import com.lanrilor.core.R;
import com.lanrilor.login.DialogHelper;
import com.lanrilor.login.SDKAuthenticator;
import com.lanrilor.login.presenter.SDKAuthenticationPresenter;
import com.lanrilor.login.view.AuthView;
import com.lanrilor.login.ui.fragments.MessageCallbacks;
import com.lanrilor.login.ui.fragments.SDKTokenFragment;
import com.lanrilor.login.ui.fragments.SDKUserNamePasswordFragment;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.util.AuditLog;

public class SDKAuthenticationActivity extends SDKAuthBaseActivity implements
        MessageCallbacks, AuthView, ResultListener {

    public static final String IS_CHANGE_TO_USER_PASS = "isChangeToUserPass";
    public static final String IS_LOGIN_MODE = "isLoginMode";
    public static final String IS_FROM_USER_INPUT = "is_from_user_input";

    public static final String LOGIN_RESULT = "loginResult";
    public static final String AUTH_TYPE = "auth_type";
    public static final String FORCE_AUTH = "force_auth";
    public static final String AUTH_BUNDLE = "auth_bundle";
    private static final String LOG_TAG = "SDKAuthenticationActivi";
    private ProgressBar progressBar;
    private SDKAuthenticationPresenter presenter;
    private boolean isChangeToUserPass;

    /**
     * Falls back to 2, the username/password screen, when the intent or the extra is missing.
     */
    private int getAuthTypeExtra() {
        Intent intent = getIntent();
        return intent != null ? intent.getIntExtra(AUTH_TYPE, 2) : 2;
    }

    private boolean isFromUserInput() {
        Intent intent = getIntent();
        return intent != null && intent.getBooleanExtra(IS_FROM_USER_INPUT, false);
    }

    /**
     * Treats an int message as an auth type and dispatches it again, but only while the activity
     * is resumed.
     */
    @Override
    public void showMessage(final int title) {
        if (isResumed) {
            onStateChanged(title);
        }
    }

    @Override
    public void showMessage(final String message) {
        if (isResumed) {
            DialogHelper.showInfoDialog(getString(R.string.awsdk_login_error), message, this);
        }
    }

    @Override
    public void onCompleted(final boolean isprogressbarVisible) {
        if (progressBar != null) {
            progressBar.setVisibility(isprogressbarVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Maps only the two network-related codes to specific text; every other code gets the
     * unknown-error text. The activity then finishes with result code 100 and puts the text under
     * LOGIN_RESULT.
     */
    @Override
    public void onFailure(final LanriLorSDKException exception) {
        int errorTitle;
        switch (exception.getErrorCode()) {
            case SDK_SERVER_COMMUNICATION_FAILED:
                errorTitle = R.string.awsdk_message_invalid_network_communication;
                break;

            case SDK_CONTEXT_NO_NETWORK:
                errorTitle = R.string.awsdk_no_internet_connection_message;
                break;
            default:
                errorTitle = R.string.awsdk_unknown_error;
                break;
        }
        String errorMessage = getString(errorTitle);
        Intent intent = new Intent();
        intent.putExtra(LOGIN_RESULT, errorMessage);
        setResult(100, intent);
        finish();
    }

    @Override
    public void showTitle(String message) {
        if (isResumed) {
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onStateChanged(final int authType) {
        AuditLog.info(LOG_TAG, "handleAuthType() called with: authType = [" + authType + "]");
        // The session timeout is reset on every dispatch, including failures and disabled types.
        sessionManager.resetTimeout();
        final Fragment fragment;
        // Auth types: -1 failure, 0 disabled, 2 username/password, 3 token, 4 SAML
        switch (authType) {
            case 3:
                fragment = SDKTokenFragment.newInstance(presenter.isTokenAccepted());
                AuditLog.verbose(LOG_TAG, "SITHStarting token authentication");
                break;
            case 4:
                final String redirectUrl = presenter.getToken();
                fragment = SamlFragment.newInstance(redirectUrl);
                AuditLog.verbose(LOG_TAG, "SITHStarting saml authentication");
                break;
            case 0:
                fragment = null;
                if (sessionManager.isLoginInProgress()) {
                    SDKAuthenticator.getInstance(getApplicationContext()).startLogin(this);
                }
                AuditLog.verbose(LOG_TAG, "SITHAuthentication type disabled!");
                // Returns early so no fragment is committed after finishing. A login that is still
                // in progress is restarted first.
                finish();
                return;
            case -1:
                fragment = null;
                // onFailure finishes the activity, and the fragment stays null, so nothing is
                // committed.
                onFailure(new LanriLorSDKException(SDKStatusCode.SDK_SERVER_COMMUNICATION_FAILED));
                break;
            case 2:
                fragment = SDKUserNamePasswordFragment.newInstance(isChangeToUserPass);
                AuditLog.verbose(LOG_TAG, "SITHStarting username password authentication");
                break;
            default:
                fragment = null;
        }
        // commitAllowingStateLoss lets the switch happen even after state has been saved, as when
        // the SDK answers while the activity is in the background.
        if (fragment != null && !isFinishing()) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.awsdk_fragment, fragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Satisfies AuthView by wiping app data, which also shows a progress dialog from the base
     * class.
     */
    @Override
    public void showPasscodeScreen() {
        wipeAppData();
    }

    @Override
    public void clearScreen() {
        super.showAttemptsRemainingDialog();
    }

    @Override
    public boolean isScreenVisible() {
        Intent intent = getIntent();
        return intent != null && intent.getBooleanExtra(IS_LOGIN_MODE, false);
    }

    @Override
    public void onBackPressed() {
        // With only the first screen on the back stack, the activity finishes with result 100 when
        // it was opened from user input and the data model is compliant. Otherwise it just
        // finishes in login mode or when the SDK is idle. In all other cases the base handling
        // runs.
        final boolean shouldBackEnabled = getSupportFragmentManager().getBackStackEntryCount() == 1;
        if (shouldBackEnabled && isFromUserInput() && presenter.isAuthTypeAvailable()) {
            setResult(100);
            finish();
        } else if (shouldBackEnabled && (isScreenVisible() || SDKContextManager.getInstance().getState() == SDKContext.State.IDLE)) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter is created before super.onCreate so that authPresenter is set before
        // base-class lifecycle code can use it, such as wipeAppData on resume.
        presenter = new SDKAuthenticationPresenter(getApplicationContext(), this);
        authPresenter = presenter;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.awsdk_login_activity);
        progressBar = findViewById(R.id.awsdk_progress);

        // On recreation the FragmentManager restores the fragment that was shown, so dispatching
        // again would stack a second one.
        if (savedInstanceState != null) {
            return;
        }

        if (getIntent() != null) {
            isChangeToUserPass = getIntent().getBooleanExtra(IS_CHANGE_TO_USER_PASS, false);
        }
        // Outside login mode the intent's type is shown at once; otherwise the presenter asks the
        // SDK for the type.
        if (!isScreenVisible() && !isChangeToUserPass) {
            final int authType = getAuthTypeExtra();
            onStateChanged(authType);
        } else {
            presenter.setUserAuthenticated();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Below Android 7.0, pausing while the SDK is idle cancels the activity and closes the
        // whole task.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && SDKContextManager.getInstance().getState() == SDKContext.State.IDLE) {
            setResult(Activity.RESULT_CANCELED);
            ActivityCompat.finishAffinity(this);
        }
    }

    @Override
    protected boolean requiresAuthentication() {
        // A registered device always needs authentication. Versions 0 and 1 need it unless the
        // data is dirty outside login mode; for example, version 1, dirty, not in login mode gives
        // false. Versions 2 and 3 always need it, and any other version never does.
        int version = dataModel.getVersion();
        boolean isDirty = dataModel.isDirty();
        if (dataModel.isDeviceRegistered()) {
            return true;
        }
        if (version == 0 || version == 1) {
            return !isDirty || isScreenVisible();
        }
        return version == 2 || version == 3;
    }
}
