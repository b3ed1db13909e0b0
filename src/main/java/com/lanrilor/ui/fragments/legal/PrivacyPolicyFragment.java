package com.lanrilor.ui.fragments.legal;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;

import com.lanrilor.core.R;
import com.lanrilor.login.SDKBasePreferenceActivity;
import com.lanrilor.sdk.context.SDKContextManager;

import text.codepoint.TextShifter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PrivacyPolicyFragment extends PreferenceFragment
{
    private String privacyPolicyUrl;
    private WebView webView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        loadPolicy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.awsdk_fragment_privacy_policy, container, false);
        webView = (WebView) view.findViewById(R.id.privacy_policy_webview);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                view.loadUrl(url);
                return true;
            }
        });

        privacyPolicyUrl = fetchPolicyUrl();
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if (!((PreferenceActivity) getActivity()).onIsMultiPane())
        {
            ActionBar actionBar = ((SDKBasePreferenceActivity) getActivity()).getSupportBar();
            if (actionBar != null) {
                actionBar.setTitle(R.string.awsdk_title_fragment_privacy_policy);
            }
        }
    }

    // The preference value is read through a reflectively looked-up SharedPreferences method
    private String fetchPolicyUrl()
    {
        try
        {
            SharedPreferences sharedPreferences = SDKContextManager.getInstance().getPreferences();
            Method urlMethod = SharedPreferences.class
                    .getMethod(TextShifter.decode("pm{Yyvlph", '\u00f5', '\u0005'), String.class, String.class);
            Object[] urlArguments = {"privacy_policy_url", ""};
            Object urlValue;
            try
            {
                urlValue = urlMethod.invoke(sharedPreferences, urlArguments);
            }
            catch (InvocationTargetException e)
            {
                throw e.getCause();
            }
            return (String) urlValue;
        }
        catch (Throwable thrown)
        {
            throw sneakyThrow(thrown);
        }
    }

    private void loadPolicy()
    {
        webView.loadUrl(privacyPolicyUrl.trim());
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
