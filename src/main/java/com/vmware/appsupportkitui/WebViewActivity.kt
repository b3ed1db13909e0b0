package com.vmware.appsupportkitui

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.vmware.appsupportkit.R

/** Shows the page in "url" under "title". */
internal class WebViewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.feedback_webview)
        title = intent.getStringExtra("title")
        findViewById<WebView>(R.id.feedbackWebView).loadUrl(intent.getStringExtra("url") ?: "")
    }
}
