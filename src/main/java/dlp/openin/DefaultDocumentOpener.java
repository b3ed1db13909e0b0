/*
 * Opens a file or uri in another app with a VIEW intent, limited to allowed packages when a list
 * is given. openFile turns a path into a uri and passes it to openUri. openUri picks a mime type
 * and asks the package manager for matching activities. It then shows an error dialog, starts the
 * single match directly, or shows a chooser. The short overloads take the allowed list from the
 * injected source, where null means no limit.
 */
package dlp.openin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.lanrilor.core.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * <p>The Default Document Opener doesn't create any
 * new public utilities classes.  Any other class
 * contained the same module is considered private
 */
class DefaultDocumentOpener implements DocumentOpener
{
    /**
     * Consulted on each call to the short overloads, so a change in its answer applies without
     * recreating the opener.
     */
    private AllowedAppsSource allowedAppsSource;

    public DefaultDocumentOpener(AllowedAppsSource allowedAppsSource){
        this.allowedAppsSource = allowedAppsSource;
    }

    /**
     * Shows the system chooser action page with the passed in intents taking
     * the first one as default.
     *
     * @param context The current context
     * @param queryResults The list of possible open intents.
     */
    private void startChooser(Activity context, List<Intent> queryResults) {

        // The first intent becomes the chooser's main target and is removed from the list, so the
        // rest go in as extra initial intents without a duplicate; the caller's list is modified.
        Intent target = queryResults.remove(0);
        String dialogTitle = context.getResources().getString(
                R.string.awsdk_open_in_dialog_title);
        Intent chooser = Intent.createChooser(target, dialogTitle);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                queryResults.toArray(new Parcelable[0]));
        context.startActivity(chooser);
    }

    /**
     * Shows an error dialog with the passed in message.
     * @param context The current activity
     * @param message The message to show.
     */
    private void showErrorDialog(Activity context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setPositiveButton(R.string.awsdk_dialog_okay, null);
        builder.setMessage(message);
        builder.create().show();
    }

    @Override
    public List<Intent> queryOpenIntents(Activity activity, Uri uri) {
        return IntentUtils.queryViewActivities(activity, uri, null);
    }

    @Override
    public List<Intent> queryOpenIntents(Activity activity, Uri uri, @Nullable String mimeType,
                                         @Nullable List<String> allowedPackages) {
        // Null means no limit, while an empty list lets no package through and yields an empty
        // result.
        if (allowedPackages == null) {
            return IntentUtils.queryViewActivities(activity, uri, mimeType);
        }

        Set<String> allowedPackageSet = IntentUtils.lowerCaseSet(allowedPackages);
        Intent templateIntent = IntentUtils.createViewIntent(uri, mimeType);
        PackageManager pm = activity.getPackageManager();
        List<Intent> outIntents = new ArrayList<>();

        //noinspection all
        final List<ResolveInfo> list = pm.queryIntentActivities(templateIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : list) {
            // Both sides are lower-cased, so allowed names match package names whatever their
            // case.
            if (allowedPackageSet.contains(info.activityInfo.packageName.toLowerCase())) {
                // Each copy is bound to one package, so the chooser offers only allowed apps.
                Intent targetedIntent = new Intent(templateIntent);
                targetedIntent.setPackage(info.activityInfo.packageName);
                outIntents.add(targetedIntent);
            }
        }
        return outIntents;
    }

    @Override
    public void openFile(Activity activity, String filePath) {
        openFile(activity, filePath, null, allowedAppsSource.getAllowedApps());
    }

    @Override
    public void openFile(Activity activity, String filePath, @Nullable String mimeType, @Nullable List<String> allowedPackages) {
        if (filePath == null || activity == null) {
            return;
        }
        final Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".framework.dlpprovider", new File(filePath));
        } else {
            uri = Uri.fromFile(new File(filePath));
        }
        openUri(activity, uri, mimeType, allowedPackages);
    }

    @Override
    public void openUri(Activity activity, Uri uri) {
        openUri(activity, uri, null, allowedAppsSource.getAllowedApps());
    }

    @Override
    public void openUri(Activity activity, Uri uri, String mimeType, List<String> allowedPackages) {
        // An explicit mime type is kept as given; otherwise it is guessed from the uri's extension
        // and may be null.
        mimeType = IntentUtils.chooseMimeType(uri, mimeType);
        List<Intent> queryResults = queryOpenIntents(activity, uri, mimeType, allowedPackages);
        int len = queryResults.size();
        if (len == 0) {
            Resources resources = activity.getResources();
            // With no matches, the message depends on whether the list of packages was limited.
            String message = resources.getString(allowedPackages == null ? R.string.awsdk_view_application_error_message
                    : R.string.awsdk_view_common_application_error_message);
            showErrorDialog(activity, message);
        } else if (len == 1) {
            activity.startActivity(queryResults.get(0));
        } else {
            startChooser(activity, queryResults);
        }
    }
}
