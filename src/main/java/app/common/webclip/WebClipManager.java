package app.common.webclip;

import android.content.Context;

/**
 * Provides the shared web clip store.
 */

public final class WebClipManager {

    private static WebClipManager instance = null;
    public static WebClipStore store;

    private WebClipManager(){}

    public static WebClipManager getInstance() {
        if (instance == null)
            instance = new WebClipManager();
        return instance;
    }

    /**
     *
     * @return the shared store, creating the default one if none is set
     */
    public WebClipStore getStore(Context context){
        if (store == null) {
            store = new DefaultWebClipStore(context);
        }

        return store;
    }
}
