package com.lanrilor.vidm;

import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

 /**
  * This class provides a custom WebViewClient that is necessary to customize the website flow. This
  * class implements the custom callback methods.
  */

  public class RedirectWebViewClient extends WebViewClient {

      private WebAuthCallback callback;
      private String redirectPrefix;

      public RedirectWebViewClient(String redirectUri, @NonNull WebAuthCallback callback) {
        this.redirectPrefix = redirectUri;
        this.callback = callback;
    }

      /**
       * Sends the onPageLoaded event.
       *
       * @param view The WebView object.
       * @param url  The URL of the loaded page.
       */

      @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        callback.onPageLoaded(url);
    }

      /**
       * Sends the onRedirect event if a new page is about to be loaded due to redirect.
       *
       * @param view The WebView object.
       * @param url  The URL where the page is being redirected to.
       */

      @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The redirect URI may appear anywhere in the URL, not only at its start. Returning true
        // stops the WebView from loading the redirect and leaves it to the callback; other URLs
        // load normally.
        if(!TextUtils.isEmpty(url) && url.contains(redirectPrefix)) {
            callback.onRedirect(url);
            return true;
        }else {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
