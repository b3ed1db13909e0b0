package com.lanrilor.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;

import com.lanrilor.core.R;
import com.lanrilor.ui.activity.FeedbackActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * S7: the SDK feedback screen refuses a wrong e-mail, empty fields and a report with no category,
 * and sends a filled report to a share app with the rating, e-mail, company and text, and the
 * screenshot it was opened with as a content the share app may read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkFeedbackScreenTest {

    @Test
    public void invalidFieldsAreMarkedAndAFilledReportIsSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File shot = new File(app.getFilesDir(), "shot.png");
        Files.write(shot.toPath(), new byte[] {1});
        Intent open = new Intent(app, FeedbackActivity.class).putExtra(FeedbackActivity.screenshotPathKey, shot.getPath());
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class, open).setup().get();
        EditText email = screen.findViewById(R.id.awsdk_et_email);
        EditText customer = screen.findViewById(R.id.awsdk_et_customer);
        EditText feedback = screen.findViewById(R.id.awsdk_et_feedback);
        email.setText("not-an-address");
        screen.findViewById(R.id.awsdk_btn_send).performClick();
        assertEquals(screen.getString(R.string.awsdk_feedback_error_incorrect_email), email.getError().toString());
        assertEquals(screen.getString(R.string.awsdk_feedback_error_customer), customer.getError().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());

        ((RatingBar) screen.findViewById(R.id.awsdk_rating_bar)).setRating(4f);
        email.setText("ann@corp.example");
        customer.setText("Corp");
        feedback.setText("Works well");
        screen.findViewById(R.id.awsdk_btn_send).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());

        ((Spinner) screen.findViewById(R.id.awsdk_sp_feedback_type)).setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.awsdk_btn_send).performClick();
        Intent sent = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String body = sent.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body.contains("4.0") && body.contains("ann@corp.example") && body.endsWith("Works well"));
        assertEquals("content", ((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(screen.isFinishing());
    }
}
