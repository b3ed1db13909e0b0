/*
 * Collects a feedback report through a form and, once it is valid, hands it to an email-style send
 * intent. onCreate reads an optional screenshot path, finds the views, fills the category spinner
 * and attaches listeners. The spinner and rating listeners record category and rating as the user
 * acts; validateAndSend reads the three text fields at click time, checks everything and, on
 * success, builds the body with ReportSender, starts its intent and finishes. Closing the activity
 * also turns ScreenshotManager off.
 */
package com.lanrilor.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrilor.core.R;

import sdk.feedback.core.CategoryAdapter;
import sdk.feedback.core.CategoryItem;
import sdk.feedback.core.ReportSender;
import sdk.feedback.core.ScreenshotManager;

import java.util.ArrayList;

public class FeedbackActivity extends Activity {
    public static final String screenshotPathKey = "screenshot_path";

    private String rating;
    private String customer;
    private String email;
    private String category;
    private String feedback;
    private String screenshotPath;

    private ArrayList<CategoryItem> categories;

    private EditText emailField;
    private EditText feedbackField;
    private EditText customerField;
    private TextView titleView;
    private Spinner typeSpinner;
    private RatingBar ratingBar;
    private Button sendButton;

    private CategoryAdapter categoryAdapter;
    private ReportSender reportSender;
    private String reportBody;

    /**
     * These flags are set only by listeners, so a category or rating counts as chosen only after a
     * callback has fired.
     */
    private boolean categorySelected = false;
    private boolean ratingSelected = false;
    private boolean valid = true;
    /**
     * Counts onItemSelected calls so the first one, fired for the preset last item, is ignored.
     */
    private int selectionCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.awsdk_feedback_activity);

        // Without extras screenshotPath stays null and is passed to createSendIntent as null.
        if (getIntent().getExtras() != null) {
            screenshotPath = getIntent().getExtras().getString(screenshotPathKey);
        }
        reportSender = new ReportSender();
        titleView = (TextView) findViewById(R.id.awsdk_tv_title);
        emailField = (EditText) findViewById(R.id.awsdk_et_email);
        customerField = (EditText) findViewById(R.id.awsdk_et_customer);
        feedbackField = (EditText) findViewById(R.id.awsdk_et_feedback);
        sendButton = (Button) findViewById(R.id.awsdk_btn_send);
        ratingBar = (RatingBar) findViewById(R.id.awsdk_rating_bar);
        typeSpinner = (Spinner) findViewById(R.id.awsdk_sp_feedback_type);
        setupCategorySpinner();

        sendButton.setOnClickListener(view -> FeedbackActivity.this.validateAndSend());
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int index, long id) {
                // E.g. the first call (count 1) is the initial selection and is skipped; the
                // user's first pick (count 2) sets category.
                selectionCount++;
                if (selectionCount > 1) {
                    categorySelected = true;
                    // Guards against an index beyond the built list, leaving the previous category
                    // in place.
                    if (index < categories.size()) {
                        category = categories.get(index).getName();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Clears only the flag; category keeps its last name, but the form will not send
                // until a new pick.
                categorySelected = false;
            }
        });
        // Any change sets the flag, fromUser not checked; 3.5f becomes "3.5".
        ratingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            ratingSelected = true;
            FeedbackActivity.this.rating = rating + "";
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Turns screenshot capture off on every destroy, whether or not a report was sent.
        ScreenshotManager.getInstance(getApplicationContext()).setEnabled(false);
    }

    private void validateAndSend() {
        // Category and rating checks show a toast and clear valid; the text fields can clear it
        // too.
        valid = true;
        if (!categorySelected) {
            valid = false;
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.awsdk_feedback_error_category), Toast.LENGTH_SHORT).show();
        }
        if (!ratingSelected) {
            valid = false;
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.awsdk_feedback_error_rating), Toast.LENGTH_SHORT).show();
        }
        // Empty gets one error and the pattern check runs only for non-empty input, so each field
        // shows at most one message.
        email = emailField.getText().toString();
        if (email == null || email.isEmpty()) {
            valid = false;
            emailField.setError(getResources().getString(R.string.awsdk_feedback_error_email));
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            valid = false;
            emailField.setError(getResources().getString(R.string.awsdk_feedback_error_incorrect_email));
        }
        customer = customerField.getText().toString();
        if (customer == null || customer.isEmpty()) {
            valid = false;
            customerField.setError(getResources().getString(R.string.awsdk_feedback_error_customer));
        }
        feedback = feedbackField.getText().toString();
        if (feedback == null || feedback.isEmpty()) {
            valid = false;
            feedbackField.setError(getResources().getString(R.string.awsdk_feedback_error_feedback));
        }

        // Sends only when category, rating, email, customer and feedback all passed; the activity
        // then closes.
        if (valid) {
            // rating and category come from the listeners, the other three from the fields just
            // read.
            reportBody = reportSender.buildReportBody(rating, email, customer, category, feedback);
            startActivity(reportSender.createSendIntent(getApplicationContext(), screenshotPath, reportBody));
            finish();
        }
    }

    /**
     * Needs at least one array entry; an empty array makes length - 1 equal -1 and the index
     * throws.
     */
    private void setupCategorySpinner() {
        String[] categoryArray = getResources().getStringArray(R.array.awsdk_feedback_spinner_items);
        categories = new ArrayList<>();
        // Every entry but the last gets false; with four entries, indexes 0 to 2 are false and
        // index 3 is true.
        for (int index = 0; index < categoryArray.length - 1; index++) {
            CategoryItem item = new CategoryItem(categoryArray[index], false);
            categories.add(item);
        }
        categories.add(new CategoryItem(categoryArray[categoryArray.length - 1], true));
        categoryAdapter = new CategoryAdapter(getApplicationContext(), 0, categories);
        typeSpinner.setAdapter(categoryAdapter);
        // Preselects that last item, whose selection callback is the one skipped by
        // selectionCount.
        typeSpinner.setSelection(categories.size() - 1);
    }
}
