package sdk.feedback.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Builds the feedback report and the intent that hands it to a mail or share app.
 */
public class ReportSender {

    public String buildReportBody(String rating, String email, String customer, String category, String feedback) {
        return "Rating: " + rating + "\n"
                + "E-mail: " + email + "\n"
                + "Customer: " + customer + "\n"
                + "Category: " + category + "\n\n"
                + feedback;
    }

    /** The report as text; a screenshot path, when given, goes with it as a stream. */
    public Intent createSendIntent(Context context, String screenshotPath, String reportBody) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, reportBody);
        if (screenshotPath != null) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(screenshotPath)));
        }
        return Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
