/*
 * Stand-in for the derived-credentials (PIV-D) key store provider, outside code that talks to a
 * separate credentials app on the device. That app is not installed here and the library is not
 * served, so this plain stand-in reports that no credentials app is connected and has no PIN.
 * Only the members PivdCertificateFetcher calls.
 */
package com.bradaria.credentialext.spi.provider;

import android.content.Context;

import java.security.Provider;

public class DerivedCredentialsKeyStoreProvider extends Provider {

    public DerivedCredentialsKeyStoreProvider() {
        super("DerivedCredentialsKeyStoreProvider", "1.0", "derived credentials key stores (stand-in)");
    }

    /** Binds to the credentials app; none is installed, so there is nothing to bind. */
    public static void a(Context context) {
    }

    /** The PIN the credentials app hands out: none without the app. */
    public String b() {
        return null;
    }

    /** Whether the credentials app is connected: never, it is not installed. */
    public boolean c() {
        return false;
    }
}
