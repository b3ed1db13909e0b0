/*
 * Shows open source license content in a WebView, loaded either from a URL or from a text asset.
 * onCreateView inflates the layout, keeps the WebView and reads the url and file name from the
 * fragment arguments. onActivityCreated then calls loadContent, which needs those fields and the
 * WebView to be set already. A non-empty url is loaded directly. Otherwise the named asset, or
 * open_source_licenses.txt when no name is given, is read, wrapped in a minimal HTML page and
 * loaded as data.
 */
package com.lanrilor.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.preference.PreferenceFragmentCompat;

import com.lanrilor.core.R;
import com.lanrilor.util.AuditLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class OpenSourceLicenseFragment extends PreferenceFragmentCompat
{
    /**
     * Asset that is read when the arguments give no file name or an empty one.
     */
    private static final String DEFAULT_FILE_NAME = "open_source_licenses.txt";

    private String url;
    private String fileName;
    private WebView webView;

    @Override public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        loadContent();
    }

    @Override public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
    {
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.awsdk_fragment_open_source_license, container, false);
        webView = view.findViewById(R.id.awsdk_web_view_open_source_text);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebViewClient(new WebViewClient()
        {
            // Every clicked link loads in this same WebView, and returning true tells the WebView
            // the load has been handled here.
            @Override public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                view.loadUrl(url);
                return true;
            }
        });
        readArguments(getArguments());
        return view;
    }

    private void readArguments(Bundle arguments)
    {
        // With null arguments both fields stay null, so loadContent falls back to the default
        // asset.
        if (arguments != null)
        {
            url = arguments.getString("open_source_url");
            fileName = arguments.getString("open_source_file_name");
        }
        else
        {
            AuditLog.info("provide argument is null. Will use default file name to show licences");
        }
    }

    private String wrapInHtml(String licenseText)
    {
        // The pre-line style keeps the text's line breaks while collapsing runs of spaces, and the
        // license text is inserted unchanged.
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
            // Stores the default in the field, so later calls skip this branch and its log line.
            fileName = DEFAULT_FILE_NAME;
        }
        return fileName.trim();
    }

    /**
     * Returns the asset's bytes decoded with the platform default charset and wrapped in HTML. If
     * opening or reading the asset throws IOException, it returns an empty string, which loads a
     * blank page.
     */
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

    private boolean hasUrl()
    {
        // A null url and an empty url both count as absent.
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
}
