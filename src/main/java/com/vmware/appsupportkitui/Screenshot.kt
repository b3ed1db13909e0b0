package com.vmware.appsupportkitui

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.vmware.appsupportkit.Constants
import com.vmware.appsupportkit.R

/** An attached screenshot: removing it returns its key ("imgpath") to the feedback screen. */
internal class Screenshot : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.feedback_screenshot)
        val imgPath = intent.getStringExtra(Constants.FEEDBACK_INTENT_SCREENSHOTPATH)
        findViewById<Button>(R.id.removeScreenshot).setOnClickListener {
            setResult(RESULT_OK, Intent().putExtra(Constants.FEEDBACK_INTENT_SCREENSHOTPATH, imgPath))
            finish()
        }
    }
}
