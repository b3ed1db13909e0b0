/*
 * Alert dialog that shows an error title and message with a configurable set of buttons. The
 * constructors decide the buttons. One form takes explicit positive and negative listeners and
 * labels. The other forms use defaults: dismiss can finish the activity, retry calls the
 * ActionListener's primary action, and an optional skip button calls its secondary action.
 * onCreateDialog builds the dialog from the fields. onSaveInstanceState stores the text, skip flag
 * and labels, but not the listeners or finishOnDismiss.
 */
package com.lanrilor.login.ui.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.lanrilor.core.R;
import com.lanrilor.login.view.ActionListener;

/**
 * This is error dialog to be shown when some Error occurs.
 */

public class SDKErrorDialog extends DialogFragment {

    /**
     * Bundle keys for the saved message, title, skip flag and button labels.
     */
    private final static String MESSAGE_KEY = "MessageResourceId";
    private final static String TITLE_KEY = "title";
    private final static String SKIP_KEY = "skip";
    private final static String POSITIVE_KEY = "PositiveButtonLabel";
    private final static String NEGATIVE_KEY = "NegativeButtonLabel";

    private String title;
    private String message;
    private boolean finishOnDismiss;
    private boolean showSkip;

    private DialogInterface.OnClickListener negativeListener;
    private DialogInterface.OnClickListener positiveListener;
    private String negativeLabel;
    private String positiveLabel;

    /**
     * Receives retry and skip clicks when no positive listener was given. While it is null, those
     * buttons only dismiss.
     */
    private ActionListener listener = null;

    /**
     * No-argument constructor for framework recreation. The fields then come only from the saved
     * bundle.
     */
    public SDKErrorDialog() {
    }

    public SDKErrorDialog(String title, String message, DialogInterface.OnClickListener positiveListener) {
        this.title = title;
        this.message = message;
        this.positiveListener = positiveListener;
    }

    /**
     * Uses caller-supplied listeners for both buttons. An empty label falls back to the dismiss or
     * retry string.
     */
    public SDKErrorDialog(String title, String message, DialogInterface.OnClickListener positiveListener, String positiveLabel, DialogInterface.OnClickListener negativeListener, String negativeLabel) {
        this.title = title;
        this.message = message;
        this.negativeListener = negativeListener;
        this.negativeLabel = negativeLabel;
        this.positiveListener = positiveListener;
        this.positiveLabel = positiveLabel;
    }

    /**
     * When finishOnDismiss is true, the default dismiss button also finishes the host activity.
     */
    public SDKErrorDialog(String title, String message, boolean finishOnDismiss) {
        this.title = title;
        this.message = message;
        this.finishOnDismiss = finishOnDismiss;
    }

    public SDKErrorDialog(String title, String message, boolean finishOnDismiss, boolean showSkip) {
        this(title, message, finishOnDismiss);
        this.showSkip = showSkip;
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder;

        // To preserve the message parameter across orientation changes
        //in the case when the no argument constructor is used
        if(savedInstanceState != null) {
            // Restores text and labels. A key that was never written, such as an empty message,
            // reads back as null and is left off the dialog.
            this.message = savedInstanceState.getString(MESSAGE_KEY);
            this.title = savedInstanceState.getString(TITLE_KEY);
            this.showSkip = savedInstanceState.getBoolean(SKIP_KEY);
            this.positiveLabel = savedInstanceState.getString(POSITIVE_KEY);
            this.negativeLabel = savedInstanceState.getString(NEGATIVE_KEY);

        }

        TypedValue typedValue = new TypedValue();

        // The dialog theme is used only when the activity theme resolves the primary color
        // attribute.
        if(getActivity().getTheme().resolveAttribute(R.attr.awsdkApplicationColorPrimary, typedValue, true)) {
            builder = new AlertDialog.Builder(getActivity(), R.style.SimplifiedEnrollmentDialogTheme);
        } else {
            builder = new AlertDialog.Builder(getActivity());
        }

        if(!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }

        if(!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }

        if(negativeListener != null) {
            builder.setNegativeButton(TextUtils.isEmpty(negativeLabel) ? getString(R.string.awsdk_dismiss) : negativeLabel, negativeListener);
        } else {
            // A null negative listener gives a dismiss button that may also finish the activity,
            // depending on finishOnDismiss.
            builder.setNegativeButton(R.string.awsdk_dismiss, (dialogInterface, i) -> {
                dialogInterface.dismiss();
                if(finishOnDismiss) {
                    getActivity().finish();
                }
            });
        }

        if(positiveListener != null) {
            builder.setPositiveButton(TextUtils.isEmpty(positiveLabel) ? getString(R.string.awsdk_retry) : positiveLabel, positiveListener);
        } else {
            // A null positive listener gives a retry button that forwards to the ActionListener,
            // if one is set.
            builder.setPositiveButton(R.string.awsdk_retry, (dialog, onClickListener) -> {
                dialog.dismiss();
                if(listener != null) {
                    listener.onPrimaryAction();
                }
            });
        }

        // The skip button exists only when requested through the four-argument constructor or
        // restored from the saved skip flag.
        if(showSkip) {
            builder.setNeutralButton(R.string.awsdk_skip, (dialog, onClickListener) -> {
                dialog.dismiss();
                if(listener != null) {
                    listener.onSecondaryAction();
                }
            });
        }

        // Carries the fragment's non-cancelable setting over to the alert itself.
        if(!isCancelable()) {
            builder.setCancelable(false);
        }

        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(!TextUtils.isEmpty(message)) {
            outState.putString(MESSAGE_KEY, message);
        }

        if(!TextUtils.isEmpty(title)) {
            outState.putString(TITLE_KEY, title);
        }

        // The labels are written even when null, and they read back as null on restore.
        outState.putBoolean(SKIP_KEY, showSkip);
        outState.putString(POSITIVE_KEY, positiveLabel);
        outState.putString(NEGATIVE_KEY, negativeLabel);

    }
}
