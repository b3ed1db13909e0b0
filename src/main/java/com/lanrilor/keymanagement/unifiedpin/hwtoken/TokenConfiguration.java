package com.lanrilor.keymanagement.unifiedpin.hwtoken;

import android.content.SharedPreferences;

import com.lanrilor.login.SDKAuthenticator;
import com.lanrilor.login.authmetadata.AuthMetaData;
import com.lanrilor.storage.PreferenceKeys;

/**
 * What TokenCrypto.getConfiguration hands out: the auth metadata an escrow request carries, and
 * the SDK settings the login screens check (escrowed init key, authentication mode).
 */
public class TokenConfiguration {

    private final AuthMetaData escrowParameters;
    private final SharedPreferences sdkPreferences;

    public TokenConfiguration(AuthMetaData escrowParameters, SharedPreferences sdkPreferences) {
        this.escrowParameters = escrowParameters;
        this.sdkPreferences = sdkPreferences;
    }

    /** The auth metadata kept with the current token; null when none is kept. */
    public AuthMetaData getEscrowParameters() {
        return escrowParameters;
    }

    /** The escrowed init key: a forgotten passcode can only be reset when one is kept. */
    public String getPasscodeResetValue() {
        return sdkPreferences.getString(PreferenceKeys.KEY_INIT_ESCROW_KEY, null);
    }

    /** True when the SDK logged in standalone, without a broker app. */
    public boolean isStandalone() {
        return SDKAuthenticator.STAND_ALONE_MODE.equals(sdkPreferences.getString(PreferenceKeys.KEY_AUTHENTICATION_MODE, ""));
    }
}
