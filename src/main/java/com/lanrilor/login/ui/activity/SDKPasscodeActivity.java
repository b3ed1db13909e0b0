/*
 * Runs the passcode screen for entering an existing passcode, setting a new one, or changing it.
 * onCreate shows a set fragment when setup is pending and an enter fragment otherwise. Checks go
 * to a PasscodePresenter; match and checkStrength pass its status codes to handleResult, which
 * swaps fragments or shows errors or a loading state. The presenter's later outcome arrives in
 * onSuccess or onError, tagged with STATE_SET or STATE_CONFIRM. The forgot-passcode path runs
 * SDKAuthenticationActivity and, when it succeeds, shows the set fragment.
 */
package com.lanrilor.login.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.lanrilor.core.R;
import com.lanrilor.keymanagement.unifiedpin.hwtoken.TokenUtil;
import com.lanrilor.login.LoginSettingsHelper;
import com.lanrilor.login.presenter.PasscodePresenter;
import com.lanrilor.login.view.PasscodeView;
import com.lanrilor.login.ui.fragments.BrandingFragment;
import com.lanrilor.login.ui.fragments.MessageCallbacks;
import com.lanrilor.login.ui.fragments.SDKEnterPasscodeFragment;
import com.lanrilor.login.ui.fragments.SDKSetPasscodeFragment;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContext;
import com.lanrilor.sdk.p2p.ChannelRegistry;
import com.lanrilor.util.AuditLog;

import java.security.SecureRandom;

/**
 * Passcode activity that hosts the enter and set passcode fragments in an empty layout.
 */
public class SDKPasscodeActivity extends SDKAuthBaseActivity implements PasscodeView, MessageCallbacks, AwSdkContext.ResultCallback
{

    private static final String TAG = "SDKPasscodeActivity";


    /**
     * Activity action for request to change the passcode
     */
    public static final String CHANGE_PASSCODE_ACTION = "com.lanrilor.core.login.SDKPasscodeActivity.CHANGE_PASSCODE";
    /**
     * Intent extra that carries the random value created by launchChangePasscode.
     */
    public static final String CHANGE_PASSCODE_EXTRA = "change_pascode_request_extra";

    /**
     * Request code for the change passcode process
     */

    private static final int REQUEST_CHANGE_PASSCODE = 10;
    /**
     * Status code for passcode verification
     */
    private static final int STATE_VERIFY = 1;

    /**
     * Status code to indicate state of set passcode
     */
    private static final int STATE_SET = 2;

    /**
     * Status code to indicate confirmation state of passcode
     */
    private static final int STATE_CONFIRM = 3;

    /**
     * Stays false unless onCreate finds a non-idle SDK and an application that is a
     * ChannelRegistry; it is passed to every fragment this activity creates.
     */
    private boolean channelAvailable;

    private PasscodePresenter passcodePresenter;
    /**
     * Set by match and cleared on a STATE_SET success or on any error; onError uses it to choose
     * between a setup-failure message and handleResult.
     */
    private boolean isSettingPasscode;
    /**
     * Assigned inside the fragment choice in onCreate; it decides whether a successful entry leads
     * on to setting a new passcode.
     */
    private boolean isChangeRequest;

    /**
     * The fragment last shown by showFragment or left visible after back; setMessage and
     * showProgressDialog act on it.
     */
    private Fragment currentFragment;

    /**
     * Launches this activity to change the passcode.
     *
     * @param context - Activity Context
     */
    public static void launchChangePasscode(@NonNull Context context)
    {
        AuditLog.info(TAG, "launchChangePasscode() called");
        // A fresh random value is stored in changePasscodeRequest and sent in the extra, so this
        // launch carries the same value as the stored one.
        changePasscodeRequest = new SecureRandom().nextLong();
        Intent intent = new Intent(context, SDKPasscodeActivity.class);
        intent.setAction(CHANGE_PASSCODE_ACTION);
        intent.putExtra(CHANGE_PASSCODE_EXTRA, changePasscodeRequest);
        context.startActivity(intent);
    }

    private void showFragment(Fragment fragment)
    {
        if (fragment != null)
        {
            currentFragment = fragment;
            // Each fragment goes on the back stack, so back pops to the previous one, and
            // onBackPressed then reads currentFragment again.
            getSupportFragmentManager().beginTransaction().replace(R.id.awsdk_fragment, fragment).addToBackStack(null).commit();
        }
    }

    private void handleResult(int returnCode)
    {
        // Status 10 moves on to setting a new passcode during a change request and completes
        // otherwise. 5 calls reset. 6 shows the error and the attempts dialog. 4 and 11 show only
        // the error. 101 shows a loading state. Any other status is ignored here.
        if (returnCode == 10)
        {
            if (isChangeRequest || isChangePasscodeRequest())
            {
                showFragment(SDKSetPasscodeFragment.newInstance(isChangeRequest, channelAvailable));
            }
            else
            {
                onComplete();
            }
        }
        else if (returnCode == 5)
        {
            reset();
        }
        else if (returnCode == 6)
        {
            setMessage(passcodePresenter.getPasscodeErrorMessage(returnCode, getApplicationContext()));
            showAttemptsRemainingDialog();
        }
        else if (returnCode == 4 || returnCode == 11)
        {
            setMessage(passcodePresenter.getPasscodeErrorMessage(returnCode, getApplicationContext()));
        }
        else if (returnCode == 101)
        {
            showProgressDialog(R.string.awsdk_authenticating);
        }
    }

    private Fragment getCurrentFragment()
    {
        return getSupportFragmentManager().findFragmentById(R.id.awsdk_fragment);
    }

    private boolean isSetupPending()
    {
        // Setup is pending when the SDK is past IDLE but no passcode is stored yet.
        return (SDKContextManager.getInstance().getState() != SDKContext.State.IDLE) && !passcodePresenter.isPasscodeSet();
    }

    @Override
    public int validate(char[] chars)
    {
        // The status goes straight back to the caller without passing through handleResult.
        return passcodePresenter.verifyPasscode(chars, getApplicationContext());
    }


    @Override
    public int match(char[] chars, char[] chars1)
    {
        // The flag is set before the presenter call, so an onError during setting is reported as a
        // setup failure.
        isSettingPasscode = true;
        int status = passcodePresenter.setPasscode(chars, chars1, this, STATE_SET, getApplicationContext());
        handleResult(status);
        return status;
    }

    @Override
    public void showMessage(int messageId)
    {
      /* no op*/
    }

    @Override
    public void onSuccess(int returnCode, Object data)
    {
        dismissProgressDialog();
        // Trace for a change: a checkStrength success arrives as STATE_CONFIRM with
        // isChangeRequest true, so a set fragment is shown and onComplete is skipped; the later
        // match success arrives as STATE_SET and completes.
        if (returnCode == STATE_SET)
        {
            isSettingPasscode = false;
            passcodePresenter.resetPasscode();
        }
        else
        {
            // Every success that is not STATE_SET clears the presenter's passcode before deciding
            // what comes next.
            passcodePresenter.clearPasscode();
            if (returnCode == STATE_CONFIRM && isChangeRequest)
            {
                showFragment(SDKSetPasscodeFragment.newInstance(false, channelAvailable));
                return;
            }
        }
        onComplete();
    }

    @Override
    public void onError(LanriLorSDKException e)
    {
        dismissProgressDialog();
        if (isSettingPasscode)
        {
            isSettingPasscode = false;
            setMessage(getString(R.string.awsdk_message_sdk_manager_initialization_failed));

        }
        else
        {
            // Outside setup, the presenter's maximum attempts value is passed to handleResult as
            // the status.
            handleResult(passcodePresenter.getMaxPasscodeAttempts());
        }
    }

    @Override
    public int checkStrength(char[] chars)
    {
        // The last argument tells the presenter whether the launching intent holds an init result
        // from another app; the status is also sent through handleResult.
        int status = passcodePresenter.verifyPasscodeWithCallback(chars, this, STATE_CONFIRM, getApplicationContext(), TokenUtil.isInitResultFromOtherApp(getIntent()));
        handleResult(status);
        return status;
    }

    @Override
    public void showProgressDialog(int messageId)
    {
        // Show the loading state on a visible enter passcode fragment;
        // the clear app data message always goes through the default handling
        if (currentFragment != null && currentFragment instanceof SDKEnterPasscodeFragment && currentFragment.isAdded()
            && messageId != R.string.awsdk_clear_app_data_message)
        {
            ((SDKEnterPasscodeFragment)currentFragment).showLoading();
        }
        else
        {
            super.showProgressDialog(messageId);
        }
    }

    @Override
    public String getMessage(int code)
    {
        return passcodePresenter.getPasscodeErrorMessage(code, getApplicationContext());
    }

    @Override
    public void setMessage(String message)
    {
        // A fragment of any other type, or no fragment at all, receives no message.
        if (currentFragment instanceof SDKEnterPasscodeFragment)
        {
            ((SDKEnterPasscodeFragment) currentFragment).showError(message);
        }
        else if (currentFragment instanceof SDKSetPasscodeFragment)
        {
            ((SDKSetPasscodeFragment) currentFragment).showPasscodeError(message);
        }
    }

    @Override
    public int getAttempts()
    {
        return passcodePresenter.getPasscodeAge();
    }

    @Override
    public int getLength()
    {
        return passcodePresenter.getPasscodeAttempts();
    }

    @Override
    public void reset()
    {
        // Passcode mode is turned off before the login screen opens in login mode; its result
        // comes back under REQUEST_CHANGE_PASSCODE.
        AuditLog.verbose(TAG, "SITHForgot passcode button clicked");
        passcodePresenter.setPasscodeMode(false);
        Intent intent = new Intent(this, SDKAuthenticationActivity.class);
        intent.putExtra("isLoginMode", true);
        startActivityForResult(intent, REQUEST_CHANGE_PASSCODE);
    }


    /**
     * Handles the result of the login started from the forgot passcode flow.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful login leads straight to setting a new passcode, without marking it as a
        // change request.
        if (resultCode == RESULT_OK)
        {
            if (requestCode == REQUEST_CHANGE_PASSCODE)
            {
                showFragment(SDKSetPasscodeFragment.newInstance(false, channelAvailable));
            }
        }
        else if (resultCode == 100 && requestCode == REQUEST_CHANGE_PASSCODE)
        {
            // Result 100 from the login carries a message in the loginResult extra, which is shown
            // on the current fragment.
            if (data != null)
            {
                setMessage(data.getStringExtra("loginResult"));
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // When setup is pending, the state is IDLE, or this is a change request, back closes the
        // whole screen instead of stepping through fragments.
        if (isSetupPending() || SDKContextManager.getInstance().getState() == SDKContext.State.IDLE || isChangePasscodeRequest())
        {
            finish();
        }
        else
        {
            super.onBackPressed();
            currentFragment = getCurrentFragment();
        }
    }

    /**
     * Acts as a binder to client provided {@link PasscodePresenter}
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The presenter is created and given to authPresenter before super.onCreate, so it is
        // already set while the base class runs its onCreate.
        passcodePresenter = new PasscodePresenter(this);
        authPresenter = passcodePresenter;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.awsdk_passcode_activity);

        if (SDKContextManager.getInstance().getState() != SDKContext.State.IDLE &&
            getApplicationContext() instanceof ChannelRegistry)
        {
            // Availability is read only when the SDK is not idle; otherwise it stays false.
            channelAvailable = ((ChannelRegistry) getApplicationContext()).isAvailable();
        }
        // Determine whether we should go directly into setting up a passcode, or if we should attempt to validate first
        BrandingFragment currentFragment = isSetupPending() ?
                SDKSetPasscodeFragment.newInstance(isChangeRequest = false, channelAvailable) :
                SDKEnterPasscodeFragment.newInstance(isChangeRequest = (passcodePresenter.isPasscodeValid() || isChangePasscodeRequest()), channelAvailable, LoginSettingsHelper.getAuthType());

        // The local currentFragment shadows the field, which showFragment sets. In the choice
        // above, pending setup gives a set fragment with isChangeRequest false. Otherwise it gives
        // an enter fragment, with isChangeRequest true when the stored passcode is valid or this
        // is a change request.
        showFragment(currentFragment);
    }

    /**
     * The passcode screen is itself the user's authentication.
     */
    @Override
    protected boolean requiresAuthentication()
    {
        return true;
    }

    /**
     * Whether the secondary theme applies
     **/
    protected boolean useSecondaryTheme()
    {
        // True when the theme type is 1 or the secondary theme flag is enabled.
        return 1 == dataModel.getThemeType() ||
                dataModel.isSecondaryThemeEnabled();
    }

}
