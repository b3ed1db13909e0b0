/*
 * Shows the server's sign-in page in a WebView and turns the redirect at the end of it into an SDK
 * login. The URL arrives through newInstance and is loaded in onViewCreated, with cookies cleared
 * first. When the page navigates to a URL that starts with the enroll prefix of
 * LoginTypeCheckMessage, the URL's "token" query parameter is wrapped in LoginCredentials and
 * handed to a ChainSession. The session reports back to onSuccess or onFailed. The host activity,
 * which must implement AuthView, is then told of completion, or is shown an error before the
 * sign-in page loads again.
 */
package com.lanrilor.auth.saml;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.lanrilor.core.R;
import com.lanrilor.crypto.keyguard.KeyCache;
import com.lanrilor.login.LoginCredentials;
import com.lanrilor.login.view.AuthView;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContext;
import com.lanrilor.sdk.context.awsdkcontext.unenroll.ChainSession;
import com.lanrilor.util.AuditLog;

public class SamlFragment extends Fragment implements AwSdkContext.ResultCallback {

    private static final String ARG_PARAM1 = "param1";

    private WebView webView;

    private ProgressBar progressBar;

    private AuthView loginListener;

    private String url;
    private final String logPrefix = "Login: Saml Fragment: ";

    public SamlFragment() {
    }

    /**
     * Removes every cookie so each load of the sign-in page starts without cookies from an earlier
     * attempt; API 22 and later use removeAllCookies plus flush, while older releases go through
     * CookieSyncManager.
     */
    private void clearCookies(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    private void validateAndInitiateLogin(String url) {
        Uri sampleUri = Uri.parse(url);
        // A redirect without a token parameter yields null, and credentials with a null token are
        // still passed on.
        String unprotectedToken = sampleUri.getQueryParameter("token");

        char[] samlToken;
        if (unprotectedToken == null) {
            samlToken = null;
        } else {
            samlToken = KeyCache.registerChars(unprotectedToken.toCharArray(), Integer.valueOf(101));
        }
        final String logPrefix = "Login: Saml Fragment: ";
        AuditLog.info(logPrefix, "Enter validateAndInitiateLoginTask()");
        LoginCredentials credentials = new LoginCredentials("", samlToken);
        AwSdkContext.EscrowCallback callback = new AwSdkContext.EscrowCallback(credentials, 3);
        // The session reports its result to this fragment through the ResultCallback methods
        // onSuccess and onFailed.
        new ChainSession(this).start(callback);
    }

    private void configureWebView() {
        webView.setWebViewClient(new SamlWebViewClient());

        WebSettings webSettings = webView.getSettings();
        // JavaScript and extra windows are allowed for the sign-in page, while the WebView does
        // not save form data or passwords.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= 11) {
            // Pinch zoom stays on, while the on-screen zoom buttons are hidden.
            webSettings.setDisplayZoomControls(false);
        }

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Page load progress, from 0 to 100, drives the progress bar.
                progressBar.setProgress(newProgress);
            }
        });
    }

    private void showErrorAndReload(final String errorMessage) {
        loginListener.showMessage(errorMessage);
        // The reload runs on the UI thread, where WebView calls must be made; getActivity is
        // non-null here because the only caller checks attachment first.
        getActivity().runOnUiThread(SamlFragment.this::loadInitialUrl);
    }

    private boolean isAttachedToActivity() {
        return getActivity() != null && isAdded();
    }

    /**
     * Loads the web server's sign in page.
     */
    private void loadInitialUrl() {
        if (!TextUtils.isEmpty(url)) {
            // Nothing happens for a null or empty URL. Otherwise the current load is stopped
            // before cookies are cleared and the page is requested again.
            webView.stopLoading();
            clearCookies(getActivity());
            webView.loadUrl(url);
        }
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment SamlFragment.
     */
    public static SamlFragment newInstance(String param1) {
        // param1 is the sign-in URL and is read back in onViewCreated, so a fragment made without
        // this method has no arguments to read there.
        SamlFragment fragment = new SamlFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSuccess(int code, Object data) {
        // Tells the host activity that the login finished.
        loginListener.onComplete();
        final String logPrefix = "Login: Saml Fragment: ";
        AuditLog.verbose(logPrefix, "SITHSaml authentication succeeded");
    }

    @Override
    public void onFailed(LanriLorSDKException exception) {
        if (isAttachedToActivity()) {
            // This runs only while attached, because getString and getActivity need the activity;
            // the message carries the exception's error code, and the page is then reloaded.
            showErrorAndReload(getString(R.string.awsdk_unexpected_lanrilor_exception, String.valueOf(exception.getErrorCode().getCode())));
        }
        final String logPrefix = "Login: Saml Fragment: ";
        AuditLog.verbose(logPrefix, "SITHSaml authentication failed");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement AuthView; any other activity makes this cast throw
        // ClassCastException.
        loginListener = (AuthView) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance and its fields survive configuration changes, but the view is rebuilt, so
        // onViewCreated configures and loads the page again.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.saml_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        this.url = getArguments().getString(ARG_PARAM1);
        this.progressBar = view.findViewById(R.id.page_load_progress);
        this.webView = view.findViewById(R.id.saml_webview);
        // Keeps autofill off the WebView and everything inside it.
        ViewCompat.setImportantForAutofill(webView, View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);

        configureWebView();
        loadInitialUrl();
    }

    private class SamlWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, @NonNull final HttpAuthHandler handler, String host,
                                              String realm) {
            // A non-cancelable dialog asks for a user name and password for HTTP authentication;
            // OK passes them to the handler, and Cancel cancels the request.
            View authDialogView = getActivity().getLayoutInflater().inflate(R.layout.saml_auth_dialog, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setView(authDialogView)
                    .setTitle(getString(R.string.awsdk_enter_credentials_heading))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.awsdk_ok), (dialog, which) -> {
                        EditText username = authDialogView.findViewById(R.id.username);
                        EditText password = authDialogView.findViewById(R.id.password);
                        handler.proceed(username.getText().toString(), password.getText().toString());
                        dialog.dismiss();
                    })
                    .setNegativeButton(getString(R.string.awsdk_cancel), (dialog, which) -> {
                        dialog.dismiss();
                        handler.cancel();
                    });
            builder.show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The enroll redirect is handled here, and returning true keeps the WebView from
            // loading it; every other URL gets the default handling.
            if (url.startsWith(LoginTypeCheckMessage.ENROLL_URL_PREFIX)) {
                // perform validation here
                validateAndInitiateLogin(url);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
