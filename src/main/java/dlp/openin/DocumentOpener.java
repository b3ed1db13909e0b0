package dlp.openin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;

import java.util.List;

/**
 *<p>Provides a framework to open document within
 * approved Apps.  For better unit testing
 *  dependency injection is used to pass a {@link AllowedAppsSource}</p>
 */
public interface DocumentOpener
{
    /**
     * Given an uri queries specified activity for those apps
     * which can open file and return list of open in intents.
     * The passed in activity is used
     * for querying the package manager for only the applications
     * available on the system
     * @param activity activity
     * @param uri file to open
     * @return list of open in intents
     */
    List<Intent> queryOpenIntents(Activity activity, Uri uri);

    /**
     * Given an uri queries specified activity for those apps which can open file and return
     * list of open in intents. The passed allowedPackages are used to filter the list of intents
     * that can open it. The passed in activity is used for querying the package manager for only
     * the applications available on the system.
     * @param activity activity
     * @param uri file to open
     * @param mimeType type of uri file
     * @param allowedPackages list of all allowed package names
     * @return list of open in intents
     */
    List<Intent> queryOpenIntents(Activity activity, Uri uri, @Nullable String mimeType,
                                  @Nullable List<String> allowedPackages);

    /**
     * Launches a page that allows the user to select which application to
     * view the spec uri in.  If the user did not setup the default handler
     * for this uri, the user will be presented with a page to select the
     * application.  The passed in activity will be used to start the new
     * activity.
     *
     * @param activity The activity starting the view request.
     * @param uri The uri to view.
     */
    void openUri(Activity activity, Uri uri);


    /**
     * Launches a page that allows the user to select which application to
     * view the spec uri in.  If the user did not setup the default handler
     * for this uri, the user will be presented with a page to select the
     * application. Allows you to specify a mime type and a list of allowed
     * packages.
     *
     * @param activity The activity starting the view request.
     * @param uri The uri to view.
     * @param mimeType The mime type of uri.
     * @param allowedPackages list of allowed packages.
     */
    void openUri(Activity activity, Uri uri, @Nullable String mimeType,
                 @Nullable List<String> allowedPackages);

    /**
     * <p>This is another way of launching a page that allows the user to select which application to
     * view the spec file in.  If the user did not setup the default handler
     * for this uri, the user will be presented with a page to select the
     * application.  The passed in activity will be used to start the new
     * activity.
     *
     * @param activity The activity starting the view file request.
     * @param filePath The file to view.
     *
     */
    void openFile(Activity activity, String filePath);


    /**
     * <p>This is another way of launching a page that allows the user to select which application to
     * view the spec file in.  If the user did not setup the default handler
     * for this uri, the user will be presented with a page to select the
     * application.  The passed in activity will be used to start the new
     * activity. Allows you to specify a mime type and a list of allowed packages.
     *
     * @param activity The activity starting the view file request.
     * @param filePath The file to view.
     * @param mimeType The mime type of uri.
     * @param allowedPackages list of allowed packages.
     *
     */
    void openFile(Activity activity, String filePath, @Nullable String mimeType,
                  @Nullable List<String> allowedPackages);
}
