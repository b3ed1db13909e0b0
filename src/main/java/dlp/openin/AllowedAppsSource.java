package dlp.openin;

import java.util.List;

/**
 * A null result lets DefaultDocumentOpener offer every app that matches.
 */
interface AllowedAppsSource {
    /**
     * Supplies the allowed apps without requiring callers to pass an SDK context.
     *
     * @return list of allowed apps
     */
    List<String> getAllowedApps();
}
