/*
 * Shows the end user license agreement and records whether it is accepted. When the launching
 * intent carries EXTRA_TEXT, that value is loaded into the WebView as a URL and no accept or
 * decline actions are set up. Otherwise, once the SDK is ready, HTML from
 * ServerInfoChain.getServerAddress is shown with accept and decline actions; if the SDK is not
 * ready, the flow goes back to the splash screen. Accepting writes an audit event and starts the
 * chain, whose onSuccess returns RESULT_OK and finishes, while onError shows a dialog. Declining
 * writes an audit event and finishes.
 */
package com.lanrilor.login.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.lanrilor.core.R;
import com.lanrilor.log.eventreporting.Category;
import com.lanrilor.log.eventreporting.EventLog;
import com.lanrilor.log.eventreporting.EventType;
import com.lanrilor.login.DialogHelper;
import com.lanrilor.login.branding.BrandingProvider;
import com.lanrilor.login.session.SessionManager;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContext;
import com.lanrilor.sdk.context.awsdkcontext.unenroll.ServerInfoChain;
import com.lanrilor.simplifiedenrollment.views.AWNextActionView;
import com.lanrilor.util.AuditLog;

/**
 * Simplified EULA screen activity
 */
public class SDKEulaActivity extends SDKSplashBaseActivity implements AwSdkContext.ResultCallback, View.OnClickListener
{

    /**
     * Read by hasEulaText and loadEulaText; a non-empty value is loaded as a URL.
     */
    public static final String EXTRA_TEXT = "com.lanrilor.contentlocker.ui.EulaActivity.text";
    public static final String EXTRA_ID = "com.lanrilor.contentlocker.ui.EulaActivity.id";

    private WebView eulaWebView;
    private AWNextActionView actionView;

    private ServerInfoChain eulaPresenter;

    private void showError(final String message)
    {
        // Posting to the UI thread lets this be called from any thread; the resumed check happens
        // when the posted code runs, and the dialog is skipped if the activity is not resumed at
        // that moment.
        runOnUiThread(() -> {
            if (isResumed)
            {
                DialogHelper.showErrorDialog(message, false, SDKEulaActivity.this);
            }
        });
    }

    private void sendEulaEvent(boolean isAccepted)
    {
        // The audit message is "EULAAccepted" or "EULARefused", depending on the choice.
        AuditLog.audit(EventLog.builder()
                .setType(EventType.Information)
                .setCategory(Category.EULA)
                .setMessage(isAccepted ? "EULAAccepted" : "EULARefused")
                .build());
    }

    private void acceptEula()
    {
        // Progress stays visible until the chain calls onSuccess or onError.
        actionView.showProgress(true);
        eulaPresenter.start();
    }

    private void showEulaOrExit()
    {
        if (isSdkReady())
        {
            setupEulaViews();
        }
        else
        {
            // The flow restarts from the splash screen and this screen closes without a result.
            SessionManager.startSplashActivity(getApplicationContext());
            finish();
        }
    }

    private void setupEulaViews()
    {
        actionView = findViewById(R.id.awsdk_action_view);
        actionView.setAction(getString(R.string.awsdk_accept));
        actionView.setSecondaryAction(getString(R.string.awsdk_eula_decline));
        actionView.setOnClickListener(SDKEulaActivity.this);
        actionView.setOnClickListenerSecondaryAction(SDKEulaActivity.this);
        actionView.setVisibility(View.VISIBLE);
        eulaPresenter = new ServerInfoChain(this);
        // Whatever getServerAddress returns is rendered as the EULA HTML.
        String eulaText = eulaPresenter.getServerAddress();

        eulaWebView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.eula_webview_background));

        // fall back to a placeholder when there is no EULA text
        if (!TextUtils.isEmpty(eulaText))
        {
            // With a null base URL, relative links in the markup have nothing to resolve against.
            eulaWebView.loadDataWithBaseURL(null, eulaText, "text/html", "utf-8", null);
        }
        else
        {
            eulaWebView.loadDataWithBaseURL(null, "noData", "text/html", "utf-8", null);
        }
    }

    private boolean hasEulaText()
    {
        // False when there is no intent, or when the extra is missing or empty.
        return getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_TEXT));
    }

    private void setupActionBar()
    {
        final ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setHomeButtonEnabled(true);
    }

    private boolean loadEulaText()
    {
        if (hasEulaText())
        {
            // Setting a WebViewClient keeps link navigation inside this WebView instead of handing
            // it to another app.
            eulaWebView.setWebViewClient(new WebViewClient());
            eulaWebView.loadUrl(getIntent().getStringExtra(EXTRA_TEXT));
            return true;
        }
        return false;
    }

    @Override
    public void onSuccess(int requestCode, Object data)
    {
        actionView.showProgress(false);
        actionView.setVisibility(View.INVISIBLE);
        // The result carries no extras, only RESULT_OK.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void onBrandingReady(BrandingProvider brandingProvider)
    {
        brandingProvider.applyToNextAction(actionView);
    }

    @Override
    public void onError(LanriLorSDKException error)
    {
        int messageId;
        actionView.showProgress(false);
        // No network gets its own message; every other error code shows the generic accept-failure
        // message.
        switch (error.getErrorCode())
        {
            case SDK_CONTEXT_NO_NETWORK:
                messageId = R.string.awsdk_no_internet_connection_message;
                break;
            default:
                messageId = R.string.awsdk_accept_eula_message_fail;
        }
        showError(getString(messageId));
    }

    @Override
    public int getSplashTheme()
    {
        return R.style.SimplifiedEnrollmentLoginTheme_EULA;
    }

    @Override
    public void onBackPressed()
    {
        // When a EULA URL was passed in, back closes the screen normally.
        if (hasEulaText())
        {
            super.onBackPressed();
        }
        else
        {
            // Without a EULA passed in, back sends the task to the background
            moveTaskToBack(true);
        }
    }

    @Override
    public void onClick(View v)
    {
        // These ids belong to the primary and secondary actions of actionView, which
        // setupEulaViews registers for clicks.
        if (v.getId() == R.id.awsdk_action_text)
        {
            sendEulaEvent(true);
            acceptEula();
        }
        else if (v.getId() == R.id.awsdk_action_secondary_text)
        {
            sendEulaEvent(false);
            // Declining finishes without calling setResult, so the caller receives the default
            // cancelled result.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.awsdk_activity_eula);
        setupActionBar();
        // The WebView must be looked up before loadEulaText or setupEulaViews use it.
        eulaWebView = findViewById(R.id.awsdk_eulatext);
        if (!loadEulaText())
        {
            showEulaOrExit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            // Up follows the same rules as the back key.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
