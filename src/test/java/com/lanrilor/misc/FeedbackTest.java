package com.lanrilor.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.bradaria.peoplesearch.util.FeedbackCallbacks;
import com.vmware.appsupportkit.AppSupportKitResult;
import com.vmware.appsupportkit.AppSupportKitResultType;
import com.vmware.appsupportkit.FeedbackCallback;
import com.vmware.appsupportkit.R;
import com.vmware.appsupportkitui.FeedbackScreenActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;

import stubs.feedback.FeedbackStub;

/**
 * J12: the app's feedback run opens the kit's feedback screen; a message sent there reaches the
 * feedback stand-in and the app's callback hears SUCCESS; without a message nothing is sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FeedbackTest {

    private FeedbackStub stub;

    @After
    public void tearDown() {
        if (stub != null) {
            stub.close();
        }
    }

    private AppSupportKitResult runFeedback(Application app, String message) throws Exception {
        final List<AppSupportKitResult> results = new ArrayList<>();
        FeedbackCallbacks feedback = new FeedbackCallbacks(app);
        feedback.prepare();
        feedback.launch(new FeedbackCallback() {
            @Override
            public void onComplete(AppSupportKitResult result) {
                results.add(result);
            }
        });
        Intent started = null;
        for (int i = 0; i < 250 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull(started);
        FeedbackScreenActivity screen = Robolectric.buildActivity(FeedbackScreenActivity.class, started).setup().get();
        ((EditText) screen.findViewById(R.id.editTextFeedbackMessage)).setText(message);
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.send_label));
        for (int i = 0; i < 250 && results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, results.size());
        return results.get(0);
    }

    @Test
    public void blankFeedbackIsRefusedAndAMessageReachesTheService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        stub = new FeedbackStub(FeedbackStub.DEFAULT_KEY, 0);
        System.setProperty("feedback.endpoint", stub.endpoint());
        System.setProperty("feedback.apiKey", "key");

        assertEquals(AppSupportKitResultType.ERROR_INSUFFICIENT_INFORMATION, runFeedback(app, " ").getAppSupportKitResultType());
        assertEquals(0, stub.received.size());

        assertEquals(AppSupportKitResultType.SUCCESS, runFeedback(app, "Search is quick").getAppSupportKitResultType());
        assertEquals(1, stub.received.size());
        assertEquals("Search is quick", stub.received.get(0).get("userMessage").getAsString());
    }
}
