/*
 * Shows one page in a WebView under a toolbar whose title comes from the intent. onCreate reads
 * the title, URL and file name extras and configures the WebView. It then calls loadContent, which
 * loads the URL when it is non-empty, or otherwise reads an asset file, wraps it in a small HTML
 * page and loads that as data. The progress container stays visible until the WebViewClient
 * reports onPageFinished, which hides it and shows the WebView.
 */
package com.bradaria.peoplesearch.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bradaria.peoplesearch.R;
import com.bradaria.peoplesearch.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AboutDetailsActivity extends BaseActivity {

    private static final String TAG = "AboutDetailsActivity";

    @BindView(R.id.about_webview)
    protected WebView mAboutWebView;
    @BindView(R.id.about_details_toolbar)
    protected Toolbar mAboutToolbar;
    @BindView(R.id.container_progressbar)
    protected View mProgressBarContainer;


    private String url;
    private String fileName;
    private String title;

    /**
     * An empty or null name is replaced with the default and stored in the field. The trim applies
     * only to the returned value, so " a.html " is opened as "a.html".
     */
    private String getFileName() {
        if (TextUtils.isEmpty(fileName)) {
            LogUtils.logInfo("File name is not provided, using default file name");
            fileName = "Privacy_Notice.html";
        }
        return fileName.trim();
    }

    private boolean isURLValid() {
        // Only emptiness is checked: a URL of spaces counts as valid and is loaded after trimming
        // to an empty string.
        return !TextUtils.isEmpty(url);
    }

    private void loadContent() {
        if (isURLValid()) {
            loadFromUrl();
        } else {
            String fileName = getFileName();
            String htmlAsString = readAssetHtml(fileName);
            // Loads the wrapped asset text with no base URL. If reading failed, readAssetHtml
            // returned an empty string and an empty page is loaded.
            mAboutWebView.loadDataWithBaseURL(null, htmlAsString, "text/html", "utf-8", null);
        }
    }

    private void loadFromUrl() {
        mAboutWebView.loadUrl(url.trim());
    }

    /**
     * Wraps the given text in a simple HTML page.
     * @param privacyText Text to wrap
     * @return HTML page with the text
     */
    private String getData(String privacyText) {
        // The asset text is inserted unchanged, so any HTML tags inside it are rendered rather
        // than shown as text.
        return "<html><head>"
                + "<style> body { font-family: sans-serif; }"
                + "</style></head>"
                + "<body><p style=\"text-align: justify\">"
                + privacyText
                + "</p></body></html>";
    }

    private String readAssetHtml(String fileName) {
        String text = "";
        try {

            InputStream is = getAssets().open(fileName);

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int ch;
            // Copies the asset one byte at a time. bos.toString then decodes the bytes with the
            // platform default charset.
            while ((ch = is.read()) != -1) {
                bos.write(ch);
            }
            is.close();
            text = bos.toString();
            text = getData(text);
        } catch (IOException ioe) {
            // On an IOException the method returns the empty string rather than a wrapped page.
            LogUtils.logError(TAG, "Exception while Fetching OpenSourceLicense String", ioe);
        }
        return text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_details);
        View rootView = findViewById(R.id.layout_about_details_parent);
        showNoInternetBar(rootView);

        ButterKnife.bind(this);

        Bundle bundle = getIntent().getExtras();
        // Without extras, all three stay null: the toolbar gets a null title and loadContent falls
        // back to the default asset.
        if (bundle != null) {
            fileName = bundle.getString("About_filename");
            url = bundle.getString("About_url");
            title = bundle.getString("About_title");
        }

        mAboutToolbar.setTitle(title);
        setSupportActionBar(mAboutToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mAboutToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mAboutWebView.canGoBack();
        // The client is set before loadContent, so the first load already reports onPageFinished
        // and removes the progress view.
        mAboutWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressBarContainer.setVisibility(View.GONE);
                mAboutWebView.setVisibility(View.VISIBLE);
            }
        });

        // this will enable the javascript.
        mAboutWebView.getSettings().setDomStorageEnabled(true);
        mAboutWebView.getSettings().setJavaScriptEnabled(true);

        // Content loads last, after the client and settings are in place, so they apply to the
        // first page.
        loadContent();

    }

}
