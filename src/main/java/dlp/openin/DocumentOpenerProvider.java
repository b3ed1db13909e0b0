/*
 * Lazily creates one shared opener whose allowed-app source reads the current SDK context's
 * settings on every call; getInstance is synchronized, so concurrent first calls build only one
 * instance.
 */
package dlp.openin;

import com.lanrilor.sdk.context.SDKContextManager;

import java.util.List;

public final class DocumentOpenerProvider
{
    private static DocumentOpener instance ;

    private static AllowedAppsSource allowedAppsSource = new AllowedAppsSource()
    {
        @Override
        public List<String> getAllowedApps() {
            return DlpConfiguration.getAllowedApps(SDKContextManager.getInstance());
        }
    };

    private DocumentOpenerProvider() {}

    public synchronized static DocumentOpener getInstance(){
        if(instance==null) {
            instance = new DefaultDocumentOpener(allowedAppsSource);
        }
        return instance;
    }
}
