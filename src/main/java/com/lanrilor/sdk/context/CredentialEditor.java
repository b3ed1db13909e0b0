/*
 * Replaces each non-empty credential value with a Base64-encoded MAC, computed with the credential
 * key, before the base editor stores it. Null or empty values pass through unchanged. When no MAC
 * can be computed, the failure is reported and the original value is passed on instead.
 */
package com.lanrilor.sdk.context;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Nullable;

import com.lanrilor.crypto.openssl.OpenSslCrypto;
import com.lanrilor.storage.PreferenceErrorListener;
import com.lanrilor.util.PreferenceErrorReporter;

import java.nio.charset.Charset;

/** Editor that transforms credential values with the credential key before they are stored. */
public class CredentialEditor extends BaseEditor {

    private OpenSslCrypto crypto;

    private CredentialKeyManager keyManager;

    private Context context;

    public CredentialEditor(SecurePreferenceImpl securePreferences, OpenSslCrypto crypto, Context context, CredentialKeyManager keyManager) {
        super(securePreferences);
        this.context = context;
        this.crypto = crypto;
        this.keyManager = keyManager;
    }

    @Override
    public synchronized SharedPreferences.Editor putString(final String key, @Nullable String value) {
        if (!TextUtils.isEmpty(value)) {
            // The key is requested on every put, so the key manager can rebuild it if its bytes
            // have been zeroed.
            byte[] validatorData = crypto.getMac(keyManager.getKey(context), value.getBytes(Charset.defaultCharset()));
            if (validatorData == null) {
                PreferenceErrorReporter.reportErrors(context, PreferenceErrorListener.PreferenceErrorCode.PREFERENCE_WRAP_FAILURE, "CredentialSecurePreferences insert failed");
                // A null MAC is reported as a wrap failure, and the original value goes to the
                // base editor unchanged.
                return super.putString(key, value);
            }
            // CredentialPreferences.getString decodes with the same Base64.DEFAULT flag, after
            // checking that the text is Base64.
            String encodedValue = Base64.encodeToString(validatorData, Base64.DEFAULT);
            return super.putString(key, encodedValue);
        }
        return super.putString(key, value);
    }

}
