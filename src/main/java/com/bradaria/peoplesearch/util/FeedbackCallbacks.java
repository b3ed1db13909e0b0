package com.bradaria.peoplesearch.util;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bradaria.peoplesearch.R;
import com.vmware.appsupportkit.FeedbackCallback;
import com.vmware.appsupportkit.FeedbackService;

/**
 * Opens the SDK's feedback screen for the app. prepare() must run before launch().
 */
public class FeedbackCallbacks {

    /**
     * The app's view of a finished feedback run: sent, or not sent.
     */
    public interface FeedbackCallback2 {
        void onSuccess();

        void onFailure();
    }

    private final Context context;

    public FeedbackCallbacks(@NonNull Context context) {
        this.context = context;
    }

    public void prepare() {
        FeedbackService.INSTANCE.initialize(context.getApplicationContext(),
                context.getString(R.string.feedback_api_key));
    }

    public void launch(@NonNull FeedbackCallback callback) {
        FeedbackService.INSTANCE.startFeedback(null, callback);
    }
}
