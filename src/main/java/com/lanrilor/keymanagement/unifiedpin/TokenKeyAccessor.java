package com.lanrilor.keymanagement.unifiedpin;

import android.content.Context;

import com.lanrilor.keymanagement.unifiedpin.api.KeyAccessor;
import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinDependencies;
import com.lanrilor.keymanagement.unifiedpin.hwtoken.TokenCrypto;
import com.lanrilor.keymanagement.unifiedpin.hwtoken.TokenPreferences;

/**
 * Reads which passcode-wrapped keys (index 1: ep1, index 2: ep2) and which token version this
 * app's TokenCrypto keeps. The application context must implement UnifiedPinDependencies.
 */
public class TokenKeyAccessor implements KeyAccessor {

    private final Context context;

    public TokenKeyAccessor(Context context) {
        this.context = context.getApplicationContext();
    }

    private TokenCrypto crypto() {
        return ((UnifiedPinDependencies) context).getReceiver();
    }

    /** Forgets the token cached in memory; the next read goes to storage. */
    @Override
    public void reset() {
        ((UnifiedPinDependencies) context).getHelper().resetCachedToken();
    }

    /** The version of the token built from the stored keys; null while no key is stored. */
    @Override
    public Integer getKeyVersion() {
        TokenCrypto crypto = crypto();
        return crypto.isReady() ? crypto.getPreferences().getIntValue() : null;
    }

    /** The highest index of a stored passcode-wrapped key: 2, 1, or 0 when none is stored. */
    @Override
    public int readKeyIndex() throws IllegalAccessException, NoSuchMethodException {
        TokenPreferences preferences = crypto().getPreferences();
        if (preferences.hasIndex(2)) {
            return 2;
        }
        return preferences.hasIndex(1) ? 1 : 0;
    }
}
