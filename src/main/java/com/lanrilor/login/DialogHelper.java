/*
 * Handles small Android UI tasks for the login flow: hiding or forcing the soft keyboard, checking
 * device features, and showing info and error dialogs. Each dialog method builds an SDKInfoDialog
 * or SDKErrorDialog, may set cancelability and a listener, and then shows it through the
 * activity's support fragment manager under a fixed tag. The activity passed in must be a
 * FragmentActivity, or the cast throws ClassCastException. Error overloads that take no title use
 * the awsdk_login_error string resource as the title.
 */
package com.lanrilor.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.lanrilor.core.R;
import com.lanrilor.login.ui.fragments.SDKErrorDialog;
import com.lanrilor.login.ui.fragments.SDKInfoDialog;
import com.lanrilor.login.view.ActionListener;

public class DialogHelper {
    private static final String LOG_TAG = "h";

    public static final String PROGRESS_DIALOG_TAG = "progress_dialog";
    /**
     * Tags name the shown fragment in the fragment manager. Every error overload except the
     * custom-button one shares ERROR_DIALOG_TAG.
     */
    public static final String ERROR_DIALOG_TAG = "error_dialog";
    public static final String ERROR_DIALOG_CUSTOM_TAG = "error_dialog_with_custom_listeners";
    public static final String ERROR_INFO_DIALOG_TAG = "error_info_dialog";

    /**
     * Does nothing if the activity is null or no view has focus. The focused view's window token
     * tells the input method which window to hide the keyboard from, and flag 0 adds no extra hide
     * conditions.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity != null) {
            View view = activity.getCurrentFocus();
            if (view != null) {
                ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Shows an information dialog.
     *
     * @param title    The title of the Alert Dialog.
     * @param message  The message of the Alert Dialog.
     * @param activity The Activity that the Dialog is showing on.
     */
    public static void showInfoDialog(String title, String message, Activity activity) {
        DialogFragment frag = new SDKInfoDialog(title, message);
        // show() commits a fragment transaction, so the activity must be able to accept fragment
        // transactions at that point.
        frag.show(((FragmentActivity)activity).getSupportFragmentManager(), ERROR_INFO_DIALOG_TAG);

    }

    /**
     * Each of the two buttons gets its own label and click listener.
     */
    public static void showErrorDialogWithListeners(final String title, final String message, final Activity activity, DialogInterface.OnClickListener positiveClickListener, String positiveButtonLabel, DialogInterface.OnClickListener negativeClickListener, String negativeButtonLabel, boolean cancelable) {
        SDKErrorDialog errorDialog = new SDKErrorDialog(title, message, positiveClickListener, positiveButtonLabel, negativeClickListener, negativeButtonLabel);
        // Set before show() so that the dialog is created with this setting. When it is false,
        // back presses and outside touches do not dismiss the dialog.
        errorDialog.setCancelable(cancelable);
        errorDialog.show(((FragmentActivity) activity).getSupportFragmentManager(), ERROR_DIALOG_CUSTOM_TAG);
    }
    public static void showErrorDialog(final String title, final String message, final Activity activity, DialogInterface.OnClickListener listener, boolean cancelable){
        SDKErrorDialog errorDialog = new SDKErrorDialog(title, message, listener);
        errorDialog.setCancelable(cancelable);
        errorDialog.show(((FragmentActivity) activity).getSupportFragmentManager(), ERROR_DIALOG_TAG);
    }

    /**
     * Never calls setCancelable, so the dialog keeps the DialogFragment default, which is
     * cancelable. exitActivity is passed to SDKErrorDialog unchanged.
     */
    public static void showErrorDialog(final String message, final boolean exitActivity, final Activity activity) {
        new SDKErrorDialog(activity.getString(R.string.awsdk_login_error), message, exitActivity).show(((FragmentActivity)activity).getSupportFragmentManager(), ERROR_DIALOG_TAG);
    }


    public static void showErrorDialog(final String message, final boolean exitActivity, final Activity activity, final ActionListener actionListener) {
        SDKErrorDialog errorDialog = new SDKErrorDialog(activity.getString(R.string.awsdk_login_error), message, exitActivity);
        // The listener is attached after construction but before show(), so it is in place when
        // the dialog appears.
        errorDialog.setListener(actionListener);
        errorDialog.show(((FragmentActivity)activity).getSupportFragmentManager(), ERROR_DIALOG_TAG);

    }
    /**
     * Like the ActionListener overload above, but it also passes shouldExit through and always
     * makes the dialog non-cancelable, whatever the caller wants.
     */
    public static void showNonCancelableErrorDialog(final String message, final boolean exitActivity, final Activity activity, final ActionListener actionListener, boolean shouldExit) {
        SDKErrorDialog errorDialog = new SDKErrorDialog(activity.getString(R.string.awsdk_login_error), message, exitActivity, shouldExit);
        errorDialog.setListener(actionListener);
        errorDialog.setCancelable(false);
        errorDialog.show(((FragmentActivity)activity).getSupportFragmentManager(), ERROR_DIALOG_TAG);
    }

    /**
     * Returns true only if the device has camera hardware and supports landscape orientation.
     */
    public static boolean hasCameraAndLandscape(Context context) {
        PackageManager PM = context.getPackageManager();
        // Both features must be declared. A device with a camera but no landscape support returns
        // false.
        return PM.hasSystemFeature(PackageManager.FEATURE_CAMERA)
                && PM.hasSystemFeature(PackageManager.FEATURE_SCREEN_LANDSCAPE);
    }

    /**
     * Without braces, the null check guards only the next statement. ALWAYS_VISIBLE asks the
     * system to show the keyboard when the window gets focus.
     */
    public static void keepSoftInputVisible(Activity activity) {
        if (activity != null)
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

}
