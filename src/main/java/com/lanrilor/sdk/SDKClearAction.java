package com.lanrilor.sdk;

import androidx.annotation.NonNull;

/**
 * Clears the SDK's and the app's stored data: configuration, secure preferences, key stores.
 */
public interface SDKClearAction {

    enum Type {
        SDK,
        APP,
        ALL,
        OG_USER
    }

    void clear(Type type);

    void clearAll();

    void clearConfiguration(@NonNull Type type);

    void clearSecurePreference(@NonNull Type type);
}
