package com.lanrilor.ui.fragments.legal;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;

import com.lanrilor.core.R;
import com.lanrilor.login.SDKBasePreferenceActivity;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.util.AuditLog;

import text.codepoint.TextShifter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class OpenSourceLicenseFragmentNew extends PreferenceFragment
{
    private static final String DEFAULT_FILE_NAME = "open_source_licenses.txt";

    private String url;
    private String fileName;
    private WebView webView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        loadContent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.awsdk_fragment_open_source_license_new, container, false);
        webView = (WebView) view.findViewById(R.id.open_source_license_webview);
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
        loadPreferenceValues();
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
                actionBar.setTitle(R.string.awsdk_title_fragment_open_source_license);
            }
        }
    }

    private String wrapInHtml(String licenseText)
    {
        return "<html><head>" +
                "<style>" +
                " body { font-family: sans-serif; }" +
                "</style>" +
                "</head>" +
                "<body>" +
                "<p style=\"white-space: pre-line;text-align: justify\">" + licenseText + "</p>" +
                "</body></html>";
    }

    private String getFileName()
    {
        if(TextUtils.isEmpty(fileName))
        {
            AuditLog.info("File name is not provided, using default file name");
            fileName = DEFAULT_FILE_NAME;
        }
        return fileName.trim();
    }

    private String loadLicenseText(String openSourceFileName)
    {
        String licenseData = "";
        try
        {
            InputStream is = getActivity().getAssets().open(openSourceFileName);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int i;
            while ((i = is.read()) != -1)
            {
                baos.write(i);
            }
            licenseData = baos.toString();
            is.close();
            licenseData = wrapInHtml(licenseData);
        }
        catch (IOException ex)
        {
            AuditLog.warn("Exception while Fetching OpenSourceLicense String",ex.getMessage());
            licenseData = "";
        }
        return licenseData;
    }

    // The preference values are read through reflectively looked-up SharedPreferences methods
    private void loadPreferenceValues() {
        try
        {
            SharedPreferences sharedPreferences = SDKContextManager.getInstance().getPreferences();
            Method urlMethod = SharedPreferences.class
                    .getMethod(TextShifter.decode("EBP.NKAE=", '`', '\u0001'), String.class, String.class);
            Object[] urlArguments = {"open_source_url", ""};
            Object urlValue;
            try
            {
                urlValue = urlMethod.invoke(sharedPreferences, urlArguments);
            }
            catch (InvocationTargetException e)
            {
                throw e.getCause();
            }
            this.url = (String) urlValue;
            Method fileNameMethod = SharedPreferences.class
                    .getMethod(TextShifter.decode("UTdDfe]c]", '\u00f8', '\u0002'), String.class, String.class);
            Object[] fileNameArguments = {"open_source_file_name", ""};
            Object fileNameValue;
            try
            {
                fileNameValue = fileNameMethod.invoke(sharedPreferences, fileNameArguments);
            }
            catch (InvocationTargetException e)
            {
                throw e.getCause();
            }
            this.fileName = (String) fileNameValue;
        }
        catch (Throwable thrown)
        {
            throw sneakyThrow(thrown);
        }
    }

    private boolean hasUrl()
    {
        return !TextUtils.isEmpty(url);
    }

    private void loadContent()
    {
        if (hasUrl())
        {
            loadUrl();
        }
        else
        {
            String openSourceFileName = getFileName();
            String licenseData = loadLicenseText(openSourceFileName);
            webView.loadDataWithBaseURL(null, licenseData, "text/html", "utf-8", null);
        }
    }

    private void loadUrl()
    {
        webView.loadUrl(url.trim());
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
