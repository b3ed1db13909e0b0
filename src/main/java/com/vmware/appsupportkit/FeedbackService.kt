package com.vmware.appsupportkit

import android.content.Context
import android.content.Intent
import com.vmware.appsupportkitui.FeedbackScreenActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The FeedbackService singleton for initialization of the SDK.
 * This should only be used as per the documentation
 *
 */
public object FeedbackService {

    private lateinit var feedbackBackend: FeedbackBackend
    private lateinit var feedback: Feedback

    // Callback supplied by the SDK user, notified when feedback completes
    private var onCallback: FeedbackCallback? = null

    internal var appContext: Context? = null
    internal var apiKey: String = ""
    private lateinit var serviceIntent: Intent

    /**
    This should only be used as per the documentation
     */
    public fun initialize(context: Context, feedbackApiKey: String) {
        appContext = context
        apiKey = feedbackApiKey

        feedback = Feedback()
        feedbackBackend = FeedbackBackend(apiKey)

    }

    /**
     * Starts the feedback flow
     * @param feedback Feedback data to include.
     * @param callback A callback for when the feedback is submitted
     */
    public fun startFeedback(feedback: Feedback?, callback: FeedbackCallback) {
        // Fails synchronously without storing the callback.
        if (apiKey.isBlank()) {
            callback.onComplete(AppSupportKitResult(AppSupportKitResultType.ERROR_MISSING_API_KEY))
            return
        }

        if (appContext == null) {
            callback.onComplete(AppSupportKitResult(AppSupportKitResultType.ERROR_MISSING_APP_CONTEXT))
            return
        }

        // The callback is stored only after both checks pass, and each later call replaces it.
        onCallback = callback

        // Screenshots are saved on the IO dispatcher before the intent is built, so the screen
        // opens only after they are written. The intent itself is built and started back on Main.
        CoroutineScope(Dispatchers.Main).launch {
            //Main Thread
            withContext(Dispatchers.IO) { //Move to I/O to save the screenshots

                feedback?.saveAllAddedScreenshotsAsync()

            }

            // Main Thread
            val intent = Intent()
            intent.setClass(appContext, FeedbackScreenActivity::class.java)
            // This flag is required because appContext may not be an Activity, and starting an
            // activity from such a context needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (feedback != null) {
                intent.putExtra("feedbackdata", feedback.feedbackModel)
            }
            appContext?.startActivity(intent)
        }

    }

    /**
     * Internal API to submit a feedback request
     */
    internal fun submitFeedback(feedbackData: FeedbackModel) {
        println("THREADCHECK :: worker :: submitFeedback before StartService : ${Thread.currentThread().name} :: ${Thread.currentThread().id}}")

        // The result is relaunched on Main so the stored callback always runs on the main thread.
        // initialize must have run first, or the lateinit backend throws.
        feedbackBackend.submitFeedback(feedbackData) { result ->

            CoroutineScope(Dispatchers.Main).launch {

                // Back on main now

                println("THREADCHECK :: main :: submitFeedback after callback : ${Thread.currentThread().name} :: ${Thread.currentThread().id}}")

                triggerFeedbackComplete(result)
            }

        }
    }

    /**
     * Internal API to call the feedback completion callback
     */
    internal fun triggerFeedbackComplete(result: AppSupportKitResult) {
        onCallback?.onComplete(result)
    }
}
