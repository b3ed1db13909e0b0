package sdk.feedback.core;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.FileProvider;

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

    /**
     * The report as text; a screenshot path, when given, goes with it as a stream through the
     * app's file provider, readable by the app that takes it.
     */
    public Intent createSendIntent(Context context, String screenshotPath, String reportBody) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, reportBody);
        if (screenshotPath != null) {
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".framework.dlpprovider", new File(screenshotPath)));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
