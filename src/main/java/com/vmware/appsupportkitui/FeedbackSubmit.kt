package com.vmware.appsupportkitui

import android.content.Context
import android.util.Base64
import com.vmware.appsupportkit.Feedback
import com.vmware.appsupportkit.FeedbackService
import java.io.File

/**
 * Sends a feedback from the screen: screenshots are saved, then the images (and the logs when
 * asked) go with it as base64 files.
 */
internal fun submitFeedbackAsync(feedback: Feedback, context: Context, includeLogs: Boolean) {
    feedback.saveAllAddedScreenshotsAsync()
    val model = feedback.feedbackModel
    val files = model.images.orEmpty().map { File(it) } +
            if (includeLogs) model.logs.map { File(context.filesDir, it.path) } else emptyList()
    files.filter { it.isFile }.forEach {
        model.base64files.add(Base64.encodeToString(it.readBytes(), Base64.NO_WRAP))
    }
    FeedbackService.submitFeedback(model)
}
