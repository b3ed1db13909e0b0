package sdk.feedback.core;

import android.content.Context;

/**
 * Whether the SDK feedback screen's screenshot capture is on; the feedback screen turns it off
 * when it closes.
 */
public class ScreenshotManager {

    private static ScreenshotManager instance;
    private boolean enabled;

    private ScreenshotManager() {
    }

    public static synchronized ScreenshotManager getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenshotManager();
        }
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
