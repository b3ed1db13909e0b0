/*
 * Lazily creates one shared PreferenceKeyStore, using double-checked locking on a volatile field.
 * Later calls return it and ignore their context.
 */
package com.lanrilor.crypto;

import android.content.Context;

class KeyStoreProvider {

    private static volatile SecureKeyStorage instance = null;

    private KeyStoreProvider() {
    }

    public static SecureKeyStorage getInstance(Context context) {
        if (instance == null) {
            synchronized (KeyStoreProvider.class) {
                if (instance == null) {
                    instance = new PreferenceKeyStore(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

}
