/*
 * Non-cancelable progress dialog fragment that shows a text message over an inflated progress
 * layout. On first creation the message comes from the fragment arguments. After recreation it
 * comes from the saved state. Both use MESSAGE_KEY. Once the dialog view exists, setMessage can
 * replace the text on screen. show does not add a second instance while a fragment with the same
 * tag is already registered.
 */
package com.lanrilor.login.ui.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.lanrilor.core.R;

public class UIBlockProgressDialog extends DialogFragment {
    private String message;
    public static final String MESSAGE_KEY = "MessageResourceId";
    private TextView messageView;
    public static final String TAG = "UIBlockProgressDialog";

    /**
     * The message goes into the arguments bundle rather than only a field, so it is still there
     * when the framework recreates the fragment with its no-argument constructor.
     */
    public static UIBlockProgressDialog newInstance(String message) {
        UIBlockProgressDialog uiBlockProgressDialog = new UIBlockProgressDialog();
        Bundle answer = new Bundle();
        answer.putString(MESSAGE_KEY, message);
        uiBlockProgressDialog.setArguments(answer);
        return uiBlockProgressDialog;
    }

    /**
     * While the dialog is not visible the text only lands in the field. onCreateDialog reads the
     * message from the bundle again, so a value set before creation is replaced by the one in the
     * bundle.
     */
    public void setMessage(String message) {
        this.message = message;
        //Check if the dialog is created and is visible
        if (isVisible() && messageView != null) {
            messageView.setText(this.message);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Saved state takes priority over the arguments. If the saved message was empty it was not
        // stored, so getString returns null and the layout's own text stays.
        Bundle arguments = savedInstanceState;
        if (savedInstanceState == null) {
            arguments = getArguments();
        }
        message = arguments.getString(MESSAGE_KEY);
        AlertDialog.Builder builder;
        TypedValue theme = new TypedValue();
        // The themed builder is used only when the hosting activity's theme defines the primary
        // color attribute.
        if (getActivity().getTheme().resolveAttribute(R.attr.awsdkApplicationColorPrimary, theme, true)) {
            builder = new AlertDialog.Builder(getActivity(), R.style.SimplifiedEnrollmentDialogTheme);
        } else {
            builder = new AlertDialog.Builder(getActivity());
        }
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.awsdk_progress_dialog, null);
        messageView = view.findViewById(R.id.progress_text);
        builder.setView(view);
        // An empty or null message leaves the text defined in the layout unchanged.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
        // Both flags are needed: setCancelable blocks dismissal by the back button, and
        // setCanceledOnTouchOutside blocks taps outside the window.
        setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!TextUtils.isEmpty(message)) {
            outState.putString(MESSAGE_KEY, message);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // executePendingTransactions commits the add at once, so an immediate second call finds
        // the tag and does nothing instead of stacking a duplicate dialog.
        if (manager.findFragmentByTag(tag) == null) {
            super.show(manager, tag);
            manager.executePendingTransactions();
        }
    }
}
