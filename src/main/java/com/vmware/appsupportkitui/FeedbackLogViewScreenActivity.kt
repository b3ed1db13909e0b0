package com.vmware.appsupportkitui

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.vmware.appsupportkit.Constants
import com.vmware.appsupportkit.FeedbackModel
import com.vmware.appsupportkit.R
import java.io.File

/** Shows the logs that would go with the feedback. */
internal class FeedbackLogViewScreenActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.feedback_log_view)
        val model = intent.getSerializableExtra(Constants.FEEDBACK_INTENT_DATA_KEY) as FeedbackModel?
        findViewById<TextView>(R.id.feedbackLogText).text = model?.logs.orEmpty().joinToString(Constants.FEEDBACK_MESSAGE_LINEBREAK) {
            File(filesDir, it.path).takeIf { file -> file.isFile }?.readText() ?: it.logId
        }
    }
}
