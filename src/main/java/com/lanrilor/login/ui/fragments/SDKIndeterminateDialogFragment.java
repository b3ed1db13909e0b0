/*
 * Non-cancelable progress dialog that shows a message given as a string resource. newInstance
 * stores the resource id in the arguments, onCreate reads it back, and onCreateDialog inflates the
 * progress layout and sets the text. Without arguments the default loading string is shown.
 */
package com.lanrilor.login.ui.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.lanrilor.core.R;

/**
 * Indeterminate progress dialog to be shown in some cases.
 */

public class SDKIndeterminateDialogFragment extends DialogFragment {

    private static final String MESSAGE_KEY = "MessageResourceId";
    private int messageResId;

    public SDKIndeterminateDialogFragment() {
        messageResId = R.string.awsdk_loading;
        // Set in the constructor, so every instance, including ones the framework recreates,
        // ignores back presses and taps outside.
        setCancelable(false);
    }

    public static SDKIndeterminateDialogFragment newInstance(@StringRes int messageResourceId) {
        SDKIndeterminateDialogFragment fragment = new SDKIndeterminateDialogFragment();
        Bundle args = new Bundle();
        args.putInt(MESSAGE_KEY, messageResourceId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Arguments override the default. If the bundle lacks the key, getInt returns 0.
            messageResId = args.getInt(MESSAGE_KEY);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder;

        TypedValue typedValue = new TypedValue();
        // The dialog theme is used only when the activity theme resolves the primary color
        // attribute.
        if (getActivity().getTheme().resolveAttribute(R.attr.awsdkApplicationColorPrimary, typedValue, true)) {
            builder = new AlertDialog.Builder(getActivity(), R.style.SimplifiedEnrollmentDialogTheme);
        } else {
            builder = new AlertDialog.Builder(getActivity());
        }

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated with a null parent because the builder attaches the view to the dialog.
        View view = inflater.inflate(R.layout.awsdk_indeterminate_loading_progress, null);

        TextView loadingTextView = view.findViewById(R.id.awsdk_message);
        loadingTextView.setText(messageResId);
        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(MESSAGE_KEY, messageResId);
    }
}
