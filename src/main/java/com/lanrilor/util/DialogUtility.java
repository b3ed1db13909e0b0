package com.lanrilor.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnKeyListener;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * Various helper functions to create dialogs.
 */
public class DialogUtility {
    /**
     * Displays a dialog with styled view
     *
     * @param context the context in which dialog is created.
     * @param layout the view to display in dialog
     * @param styleId the style to apply to the dialog
     */
    public static void showThemedViewDialog(final Context context, final View layout,
                                            final int styleId) {
        // The style is applied through a wrapped context, so only this dialog is themed and the
        // caller's context is unchanged.
        Context themedContext = new ContextThemeWrapper(context, styleId);
        final AlertDialog alertDialog = new AlertDialog.Builder(themedContext).create();
        alertDialog.setView(layout);
        // Tapping outside the dialog dismisses it. Nothing is notified when that happens.
        alertDialog.setCanceledOnTouchOutside(true);
        // Must run before show(). Window features cannot be requested after the dialog content is
        // created.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.show();
    }

    /**
     * Displays a message dialog with a custom view and a single button.
     *
     * @param context              A context to create the dialog.
     * @param customView           The view you want to display in the dialog
     * @param positiveButtonString the text on the positive button thats on screen
     */
    public static void showViewDialogWithPositiveButton(final Context context,
                                                        final View customView, String positiveButtonString) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(customView);
        // With cancelable false, back and outside taps are ignored, so the button is the only way
        // to close it.
        builder.setCancelable(false).setPositiveButton(positiveButtonString,
                new DialogInterface.OnClickListener() {
                    // Empty on purpose. AlertDialog buttons dismiss the dialog after their
                    // listener returns.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });


        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Shows a message dialog with a single button.
     *
     * @param context      A context to create the dialog.
     * @param title        The dialog title.
     * @param message      The dialog message.
     * @param buttonString The message of the confirm button.
     */
    public static void showMessageDialog(final Context context,
                                         final CharSequence title, final CharSequence message, final CharSequence buttonString) {

        // One-button dialog. It stays cancelable through back and outside taps, which just close
        // it.
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, buttonString, new DialogInterface.OnClickListener() {
            // Still needed so the button appears. The dialog closes itself after this returns.
            public void onClick(final DialogInterface dialog, final int which) {
                // Do nothing!  Just dismiss the dialog.
            }
        });

        alertDialog.show();
    }

    /**
     * Shows a message dialog with a single button and does something for the onClick
     *
     * @param context              A context to create the dialog.
     * @param title                The dialog title.
     * @param message              The dialog message.
     * @param positiveButtonString The message of the confirm button.
     * @param onClickListener      A click listener to perform desired actions
     */
    public static void showMessageDialogWithClickListener(final Context context, final CharSequence title,
                                                          final CharSequence message, final CharSequence positiveButtonString,
                                                          final DialogInterface.OnClickListener onClickListener) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        // The caller's listener runs before the dialog dismisses itself.
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveButtonString, onClickListener);
        alertDialog.show();

    }

    /**
     * Shows a message dialog with a single button.
     *
     * @param context        A context to create the dialog.
     * @param title          The dialog title.
     * @param message        The dialog message.
     * @param buttonString   The message of the confirm button.
     * @param cancelListener A listener to run if the user cancels the dialog.
     */
    public static void showMessageDialogWithCancelListener(final Context context,
                                                           final CharSequence title, final CharSequence message, final CharSequence buttonString,
                                                           final OnClickListener onClickListener,
                                                           final OnCancelListener cancelListener) {

        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, buttonString,
                onClickListener);

        // Fires on back or outside-tap cancellation, not when the positive button is pressed.
        alertDialog.setOnCancelListener(cancelListener);

        alertDialog.show();
    }

    /**
     * Shows a message dialog with a single button.
     *
     * @param context     A context to create the dialog.
     * @param title       The dialog title.
     * @param message     The dialog message.
     * @param buttonString    The message of the confirm button.
     * @param keyListener A listener to react to keypresses.
     */
    public static void showMessageDialogWithKeyListener(final Context context, final CharSequence title,
                                                        final CharSequence message, final CharSequence buttonString,
                                                        final OnClickListener onClickListener, final OnKeyListener keyListener) {

        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, buttonString,
                onClickListener);
        // Receives key events before the dialog's default handling, including the back key.
        alertDialog.setOnKeyListener(keyListener);

        alertDialog.show();
    }

    /**
     * Shows a message dialog with a single button.
     *
     * @param context          A context to create the dialog.
     * @param title            The dialog title.
     * @param message          The dialog message.
     * @param buttonString     The message of the confirm button.
     * @param keyListener      A listener to react to keypresses.
     * @param cancelOnKeyPress Should the dialog be cancelable on Keypress?
     */
    public static void showCancelableMessageDialog(final Context context,
                                                   final CharSequence title,
                                                   final CharSequence message,
                                                   final CharSequence buttonString,
                                                   final OnClickListener onClickListener,
                                                   final OnKeyListener keyListener, boolean cancelOnKeyPress) {

        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        // Controls whether back or outside taps can close it. The key listener below still
        // receives key events either way.
        alertDialog.setCancelable(cancelOnKeyPress);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, buttonString,
                onClickListener);
        alertDialog.setOnKeyListener(keyListener);

        alertDialog.show();
    }


    /**
     * Shows a message dialog with a single button and a view.
     *
     * @param context       A context to create the dialog.
     * @param title         The dialog title.
     * @param message       The dialog message.
     * @param buttonString  The message of the confirm button
     * @param tv            View to display
     * @param okButtonClick OnClickListener for ok button
     */
    public static void showMessageDialogWithView(final Context context,
                                                 final CharSequence title,
                                                 final CharSequence message,
                                                 final CharSequence buttonString,
                                                 final TextView tv,
                                                 final OnClickListener okButtonClick) {

        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, buttonString, okButtonClick);
        // The view is shown in addition to the title and message, not in place of them.
        alertDialog.setView(tv);
        alertDialog.show();
    }

    /**
     * Shows a message dialog with two buttons, the second one being a cancel one
     * without any particular action to perform.
     *
     * @param context           A context to create the dialog.
     * @param title             The dialog title.
     * @param message           The dialog message.
     * @param buttonString      The message of the confirm button.
     * @param cancelButtonString The message of the cancel button.
     * @param okButtonClick     A listener to run if the user chooses the confirm
     *                          button.
     */
    public static void showTwoButtonDialog(final Context context,
                                           final CharSequence title,
                                           final CharSequence message,
                                           final CharSequence buttonString,
                                           final CharSequence cancelButtonString,
                                           final OnClickListener okButtonClick) {

        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, buttonString,
                okButtonClick);
        // The negative button only closes the dialog and runs no caller code.
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelButtonString,
                new OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                        // Do nothing!  Just dismiss the dialog.
                    }
                });

        alertDialog.show();
    }

    /**
     * Two-button dialog with optional key listener. The TextView is added only when non-null, and
     * either button dismisses the dialog after its listener runs.
     */
    public static void showFullDialog(final Context context, final CharSequence title,
                                      final CharSequence message, final CharSequence postitiveButton,
                                      final CharSequence negativeButton, final TextView view,
                                      final OnClickListener positiveOnClickListener,
                                      final OnClickListener negativeOnClickListener,
                                      final OnKeyListener keyListener) {

        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, postitiveButton, positiveOnClickListener);
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeButton, negativeOnClickListener);
        alertDialog.setOnKeyListener(keyListener);
        // A null view leaves just the title, message and buttons.
        if (view != null)
            alertDialog.setView(view);
        alertDialog.show();
    }
}
