/*
 * Lets the user start enrollment by typing an e-mail address, or go to manual server setup
 * instead. The action view shows only while the field text matches an e-mail pattern. Tapping it
 * sends the address to a ValueChain, which reports back through onSuccess or onError. Success
 * returns the server URL and group id to the caller. A network error shows a dialog, while any
 * other error opens SDKServerURLActivity, whose OK result is also passed on to the caller. Inputs
 * are disabled while a request runs and re-enabled when it fails.
 */
package com.lanrilor.login.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.util.Pair;

import com.lanrilor.core.R;
import com.lanrilor.login.DialogHelper;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContext;
import com.lanrilor.sdk.context.awsdkcontext.unenroll.ValueChain;
import com.lanrilor.simplifiedenrollment.views.AWEmptyTextWatcher;
import com.lanrilor.simplifiedenrollment.views.AWInputField;
import com.lanrilor.ui.activity.OpenSourceLicenseActivity;

public class SDKEmailValidationActivity extends SDKLoginBaseActivity implements View.OnClickListener, AwSdkContext.ResultCallback, AWInputField.InputFieldListener
{
    private static final String TAG = "SDKEmailValidationActivity";
    private AWInputField emailField;
    private ValueChain emailPresenter;
    private Button manualSetupButton;
    private TextView touView;
    /**
     * Target for the terms link; setupViews replaces it with the host application's privacy URL
     * when that URL is non-empty.
     */
    private String privacyUrl = "https://www.vendor.example/help/privacy.html";

    private void showError(String message)
    {
        // Dialogs are shown only while the activity is resumed; a message raised at any other time
        // is dropped.
        if (isResumed)
        {
            DialogHelper.showInfoDialog(getString(R.string.awsdk_login_error),  message, this);
        }
    }

    private void submitEmail(String email)
    {
        // Null or empty text gets an error dialog and never reaches the presenter.
        if (TextUtils.isEmpty(email))
        {
            showError(getString(R.string.awsdk_empty_email));
        }
        else
        {
            // Inputs are locked before the request starts, so the address cannot be edited or sent
            // again while it runs; onError unlocks them.
            showProgressAndDisable();
            emailPresenter.startWithToken(email);
        }
    }

    private void disableInputs()
    {
        emailField.setEnabled(false);
        manualSetupButton.setEnabled(false);
        // Focus moves to the action view so it does not stay on the disabled field.
        actionView.requestFocus();
    }

    private void enableInputs()
    {
        emailField.setEnabled(true);
        emailField.requestFocus();
        manualSetupButton.setEnabled(true);
    }

    private void hideProgressAndEnable()
    {
        actionView.showProgress(false);
        enableInputs();
    }

    private void setupViews()
    {
        manualSetupButton = findViewById(R.id.awsdk_manual_setup);
        manualSetupButton.setOnClickListener(this);

        emailField = findViewById(R.id.awsdk_first);
        emailField.setHint(getString(R.string.awsdk_email_detail));
        emailField.setContentDescription(getString(R.string.awsdk_email_detail));

        logoImage = findViewById(R.id.awsdk_splash_img);
        actionView = findViewById(R.id.awsdk_action_view);
        actionView.setOnClickListener(this);

        touView = findViewById(R.id.awsdk_tou);

        // Together with the clearFocus call near the end of this method, this keeps the keyboard
        // closed when the screen opens.
        this.getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        touView.setOnClickListener(this);

        // An application that is not a ChainHostContext, or that returns an empty URL, leaves the
        // default in place.
        if (this.getApplicationContext() instanceof AwSdkContext.ChainHostContext && !TextUtils.isEmpty(((AwSdkContext.ChainHostContext) this.getApplicationContext()).getPrivacyUrl()))
        {
            privacyUrl = ((AwSdkContext.ChainHostContext) this.getApplicationContext()).getPrivacyUrl();
        }
        emailField.setOnEditorActionListener(new AWInputField.EditorActionListener(SDKEmailValidationActivity.this, actionView));
        emailField.addTextChangedListener(new AWEmptyTextWatcher(actionView, emailField)
        {
            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count)
            {
                // Only offer the next action once the input looks like an e-mail address
                if (Patterns.EMAIL_ADDRESS.matcher(s).matches())
                {
                    // Scrolls to the bottom so the newly shown action view is on screen, then
                    // gives focus back to the text field.
                    ScrollView scrollView = SDKEmailValidationActivity.this.findViewById(R.id.awsdk_inner_container);
                    scrollView.scrollTo(0, scrollView.getBottom());
                    emailField.getEditText().requestFocus();
                    actionView.setVisibility(View.VISIBLE);
                }
                else
                {
                    actionView.setVisibility(View.INVISIBLE);
                }
            }
        });
        // The chain reports to this activity's onSuccess and onError, and it must exist before
        // submitEmail can run.
        emailPresenter = new ValueChain(this);
        emailField.getEditText().clearFocus();
        // setupViews runs after the base onCreate, so these calls turn off the Up button that the
        // base class enables.
        final ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(false);
        actionbar.setHomeButtonEnabled(false);
    }

    private void openServerUrlScreen()
    {
        // Request code 5 is the one onActivityResult checks before passing the result on.
        startActivityForResult(new Intent(this, SDKServerURLActivity.class), 5);
    }

    private void showProgressAndDisable()
    {
        actionView.showProgress(true);
        disableInputs();
    }

    private void openLicenseScreen()
    {
        // When the application is not a ChainHostContext, tapping the terms view does nothing.
        if (getApplicationContext() instanceof AwSdkContext.ChainHostContext)
        {
            Intent licenseIntent = new Intent(this, OpenSourceLicenseActivity.class);
            // The title is passed as a string resource id, not as resolved text.
            licenseIntent.putExtra("activity_title_name", R.string.awsdk_eula_tittle);
            licenseIntent.putExtra("is_activity_simplified_enrollment", true);
            licenseIntent.putExtra("open_source_url", privacyUrl);
            startActivity(licenseIntent);
        }
    }

    /**
     * data must be a Pair of strings: first becomes server_url and second becomes group_id in the
     * result, and any other type fails the cast.
     */
    @Override
    public void onSuccess(int requestCode, Object data)
    {
        Intent result = new Intent();
        Pair<String, String> results = (Pair<String, String>) data;
        result.putExtra("server_url", results.first);
        result.putExtra("group_id", results.second);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onTextSubmit(TextView textView)
    {
        submitEmail(emailField.getEditText().getText().toString());
    }

    @Override
    public void onError(LanriLorSDKException exception)
    {
        // Inputs are re-enabled first so the user can retry or choose manual setup, whatever the
        // error.
        this.hideProgressAndEnable();
        String message;
        switch (exception.getErrorCode())
        {
            case SDK_CONTEXT_NO_NETWORK:
                message = getString(R.string.awsdk_no_internet_connection_message);
                showError(message);
                break;
            // Any error other than no network leads to manual server entry.
            default:
                openServerUrlScreen();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A cancelled or failed server setup leaves this screen open for another attempt.
        if (requestCode == 5 && resultCode == RESULT_OK)
        {
            this.setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public void onClick(View v)
    {
        // A click from any view other than the manual setup button or the terms view, which here
        // means the action view, submits the current text.
        if (v.getId() == R.id.awsdk_manual_setup)
        {
            openServerUrlScreen();
        }
        else if (v.getId() == R.id.awsdk_tou)
        {
            openLicenseScreen();
        }
        else
        {
            submitEmail(emailField.getEditText().getText().toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.awsdk_activity_email_validation);
        // setupViews looks views up by id, so it must come after setContentView.
        setupViews();
    }
}
