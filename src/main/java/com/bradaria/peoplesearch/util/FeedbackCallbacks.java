package com.bradaria.peoplesearch.util;

import android.content.Context;

import com.vmware.appsupportkit.FeedbackCallback;
import com.vmware.appsupportkit.FeedbackService;

/**
 * The app's feedback run on the feedback kit: {@link #prepare} sets the kit up with the feedback
 * service key (the "feedback.apiKey" setting), {@link #launch} opens its feedback screen.
 */
public class FeedbackCallbacks {

    /** What the app shows once a feedback run ends. */
    public interface FeedbackCallback2 {
        void onSuccess();

        void onFailure();
    }

    private final Context context;

    public FeedbackCallbacks(Context context) {
        this.context = context.getApplicationContext();
    }

    public void prepare() {
        FeedbackService.INSTANCE.initialize(context, System.getProperty("feedback.apiKey", ""));
    }

    public void launch(FeedbackCallback callback) {
        FeedbackService.INSTANCE.startFeedback(null, callback);
    }
}
