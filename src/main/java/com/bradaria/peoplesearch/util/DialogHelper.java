package com.bradaria.peoplesearch.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

/**
 * The app's dialogs, toasts and the intents that hand a contact detail to another app (dialer,
 * messages, mail, maps, app store).
 */
public final class DialogHelper {

    private DialogHelper() {
    }

    public static AlertDialog showAlertDialog(Context context, String title, String message,
                                              DialogInterface.OnClickListener okListener) {
        return showAlertDialog(false, context, message, title, context.getString(android.R.string.ok), null, okListener, null);
    }

    /**
     * The listener hears every way the dialog closes.
     */
    public static AlertDialog showAlertDialog(Context context, String title, String message, String okLabel,
                                              DialogInterface.OnDismissListener dismissListener) {
        AlertDialog dialog = showAlertDialog(true, context, message, title, okLabel, null, null, null);
        dialog.setOnDismissListener(dismissListener);
        return dialog;
    }

    public static AlertDialog showErrorDialog(Context context, String title, String message,
                                              DialogInterface.OnClickListener okListener) {
        return showAlertDialog(context, title, message, okListener);
    }

    /**
     * A button whose label is null is left out.
     */
    public static AlertDialog showAlertDialog(boolean cancelable, Context context, String message, String title,
                                              String positiveLabel, String negativeLabel,
                                              DialogInterface.OnClickListener positiveListener,
                                              DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable);
        if (positiveLabel != null) {
            builder.setPositiveButton(positiveLabel, positiveListener);
        }
        if (negativeLabel != null) {
            builder.setNegativeButton(negativeLabel, negativeListener);
        }
        return builder.show();
    }

    public static AlertDialog showBrowserInstallDialog(boolean cancelable, Context context, String message, String title,
                                                       String cancelLabel, String installLabel,
                                                       DialogInterface.OnClickListener cancelListener,
                                                       DialogInterface.OnClickListener installListener) {
        return showAlertDialog(cancelable, context, message, title, installLabel, cancelLabel, installListener, cancelListener);
    }

    /**
     * Install opens the app's store page at marketUri.
     */
    public static AlertDialog showInstallDialog(final Context context, boolean cancelable, String message, String title,
                                                String cancelLabel, String installLabel, final String marketUri) {
        return showAlertDialog(cancelable, context, message, title, installLabel, cancelLabel,
                (dialog, which) -> startIfHandled(context, new Intent(Intent.ACTION_VIEW, Uri.parse(marketUri))),
                (dialog, which) -> dialog.dismiss());
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean canHandleIntent(Context context, Intent intent) {
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static Intent createMailtoIntent(Context context, String address) {
        return new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", address, null));
    }

    /**
     * A mail intent for the Boxer mail app only.
     */
    public static Intent createEmailIntent(Context context, String address) {
        return createMailtoIntent(context, address).setPackage("com.boxer.email");
    }

    public static Intent createLaunchIntent(Context context, String packageName) {
        return context.getPackageManager().getLaunchIntentForPackage(packageName);
    }

    public static void openMap(Context context, String address) {
        startIfHandled(context, new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address))));
    }

    public static void callNumber(Context context, String number) {
        startIfHandled(context, new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null)));
    }

    public static void sendSms(Context context, String number) {
        startIfHandled(context, new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", number, null)));
    }

    private static void startIfHandled(Context context, Intent intent) {
        if (canHandleIntent(context, intent)) {
            context.startActivity(intent);
        }
    }
}
