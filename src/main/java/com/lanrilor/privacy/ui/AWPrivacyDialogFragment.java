/*
 * Builds a two-button confirmation dialog from four strings kept in the fragment's arguments
 * bundle, so they can be read again whenever the dialog is rebuilt. newInstance stores the texts,
 * and onCreateDialog reads them into an AlertDialog. The positive button dismisses the dialog and
 * then calls onDontSend on the target fragment if that implements DialogListener, or otherwise on
 * the activity if it does. The negative button has no listener and just closes the dialog.
 */
package com.lanrilor.privacy.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Custom Dialog class for displaying a confirmation dialog
 */
public class AWPrivacyDialogFragment extends DialogFragment
{
    private static final String TITLE_KEY = "title";
    private static final String MESSAGE_KEY = "message";
    private static final String POSITIVE_BUTTON_KEY = "positive_button_text";
    private static final String NEGATIVE_BUTTON_KEY = "negative_button_text";

    /**
     * Callbacks a target fragment or activity implements to hear the user's choice.
     */
    interface DialogListener{
        void onDontSend();
        void onDialogCancelled();
    }

    /**
     * Arguments are used instead of fields so the texts are still there when the dialog is
     * rebuilt.
     */
    public static AWPrivacyDialogFragment newInstance(String title, String message, String positiveButtonText, String negativeButtonText)
    {
        AWPrivacyDialogFragment fragment = new AWPrivacyDialogFragment();
        Bundle args = new Bundle();
        args.putString(TITLE_KEY, title);
        args.putString(MESSAGE_KEY, message);
        args.putString(POSITIVE_BUTTON_KEY, positiveButtonText);
        args.putString(NEGATIVE_BUTTON_KEY, negativeButtonText);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Bundle args = getArguments();
        String title = args.getString(TITLE_KEY);
        String message = args.getString(MESSAGE_KEY);
        String positiveBtnText = args.getString(POSITIVE_BUTTON_KEY);
        String negativeBtnText = args.getString(NEGATIVE_BUTTON_KEY);

        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveBtnText, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dismiss();
                        // The target fragment is checked first and the activity second; if neither
                        // implements DialogListener, nothing is notified.
                        if(getTargetFragment() instanceof DialogListener){
                            ((DialogListener) getTargetFragment()).onDontSend();
                        }
                        else if(getActivity() instanceof DialogListener){
                            ((DialogListener) getActivity()).onDontSend();
                        }
                    }
                })
                .setNegativeButton(negativeBtnText, null)
                .create();
    }
}
