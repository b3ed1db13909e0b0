package dlp.openin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Class containing utility methods to open a file with predetermined filters.
 */
class IntentUtils
{
    /**
     * Creates the base view intent.  Note this intent is only a template it cannot
     * be open without setting the package name.
     * @param uri uri of the file
     * @param mimeType mime type for the file
     * @return base intent
     */
    public static Intent createViewIntent(Uri uri, String mimeType) {
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);
        // The read grant lets the receiving app open a content URI from this app's FileProvider.
        // NEW_DOCUMENT opens the viewer in its own task.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        return intent;
    }

    /**
     * Returns the mime type for the uri's file extension, retrying the lookup
     * with quotes and exclamation points removed from the encoded uri.
     * @param f The uri to get the mime type.
     * @return the mimeType if it was found, otherwise null
     */
    public static String getMimeType(Uri f) {
        String type = null;

        // A null or empty uri yields a null type.
        if (f == null || TextUtils.isEmpty(f.toString())) {
            return type;
        }

        String fileExtension = MimeTypeMap.getFileExtensionFromUrl(f.toString());

        if (TextUtils.isEmpty(fileExtension)) {
            fileExtension = MimeTypeMap.getFileExtensionFromUrl(Uri.encode(f.toString().replace("'", "").replace("!", "")));
        }

        if (fileExtension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            // The extension is lower-cased before the lookup, so "PDF" finds the type for "pdf"
            // (application/pdf).
            type = mime.getMimeTypeFromExtension(fileExtension.toLowerCase());
        }

        return type;
    }

    /**
     * Searches for a ViewActivity that matches the
     * type of information that is required.
     * @param context
     * 			 So we can get packagemanager.
     * @param uri
     * 			 The uri needed to view.
     * @param mimeType The mime type of the uri.
     * @return	A List of activities that were found for handling this
     * 			specific information.
     */
    public static List<Intent> queryViewActivities(final Activity context,
                                                   final Uri uri, final String mimeType){
        Intent templateIntent = createViewIntent(uri, mimeType);
        PackageManager pm = context.getPackageManager();
        List<Intent> outIntents = new ArrayList<>();

        //noinspection all
        final List<ResolveInfo> list = pm.queryIntentActivities(templateIntent, PackageManager.MATCH_DEFAULT_ONLY);

        // Each resolved activity gives one intent pinned to its package. A package with several
        // matching activities therefore appears more than once.
        for (ResolveInfo info : list) {
            Intent targetedShareIntent = new Intent(templateIntent);
            targetedShareIntent.setPackage(info.activityInfo.packageName);
            outIntents.add(targetedShareIntent);
        }

        return outIntents;
    }

    /**
     * Converts a list of strings to lower case string set.  This is used for
     * comparing against actives app names and the list of allowed package
     * names.
     * @param collection The list of allowed packages to convert.
     * @return LowerCase set of all the passed in strings.
     */
    public static Set<String> lowerCaseSet(List<String> collection) {
        Set<String> out = new HashSet<>();
        // A null list gives an empty set, so nothing matches. A null element throws on
        // toLowerCase.
        if (collection != null) {
            for (String s : collection) {
                out.add(s.toLowerCase());
            }
        }
        return out;
    }

    /**
     * Returns the given mime type if it is not empty, otherwise determines
     * the mime type from the uri.
     * @param uri uri of the file
     * @param mimeType mime type of the file
     * @return string representing the mime type of the file
     */
    public static String chooseMimeType(Uri uri, String mimeType) {
        boolean searchForMimeType = !TextUtils.isEmpty(mimeType);

        // A non-empty given type always wins. A null or empty one falls back to the uri lookup,
        // which may also return null.
        if (searchForMimeType) {
            return mimeType;
        }
        return getMimeType(uri);
    }
}
