package com.lanrilor.login.ui.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.lanrilor.core.R;

/**
 * This is info dialog to be shown to display any information to user.
 */

public class SDKInfoDialog extends DialogFragment {

    private final static String MESSAGE_KEY = "MessageResourceId";
    /**
     * Both keys hold strings, not resource ids, despite their names.
     */
    private final static String TITLE_KEY = "titleResourceId";

    private String title;
    private String message;

    public SDKInfoDialog() {
    }

    public SDKInfoDialog(String title, String message) {
        this.title = title;
        this.message = message;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder;

        // To preserve the message parameter across orientation changes
        //in the case when the no argument constructor is used
        if(savedInstanceState != null) {
            // Saved state overrides constructor values. An empty message or title is never saved,
            // so it comes back null and is skipped when building.
            this.message = savedInstanceState.getString(MESSAGE_KEY);
            this.title = savedInstanceState.getString(TITLE_KEY);

        }

        TypedValue typedValue = new TypedValue();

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

        // The only button is dismiss, and it has no other effect.
        builder.setNegativeButton(R.string.awsdk_dialog_dismiss, (dialogInterface, i) -> dialogInterface.dismiss());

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
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // If due to some reason this dialog was not dismissed, will prevent multiple dialogs to be shown
        if (manager.findFragmentByTag(tag) == null) {
            // Only this show overload checks the tag; other ways of showing the dialog can still
            // stack copies.
            super.show(manager, tag);
        }
    }
}
