/*
 * Preference store for mode 3, the credential table. Edits go through CredentialEditor, and
 * getString reverses them on read: a stored Base64 value is decoded, and when crypto.isEmptyKey
 * accepts the bytes they are run through encryptBytes with the credential key and turned back into
 * text. Values that are empty or not Base64 are returned exactly as stored.
 */
package com.lanrilor.sdk.context;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Nullable;

import com.lanrilor.crypto.keyguard.KeyCache;
import com.lanrilor.crypto.openssl.OpenSslCrypto;
import com.lanrilor.util.StringUtils;

import java.nio.charset.Charset;

/** Secure preferences for sensitive credentials; values are transformed with the credential key. */
public class CredentialPreferences extends SecurePreferenceImpl {
    private OpenSslCrypto crypto;

    private CredentialKeyManager keyManager;

    private Context context;

    private static final int CREDENTIAL_MODE = 3;

    public CredentialPreferences(Context context) {
        super(CREDENTIAL_MODE, context);
        this.context = context;
        crypto = OpenSslCrypto.getInstance();
        keyManager = CredentialKeyManager.getInstance();
    }

    @Override
    public SharedPreferences.Editor edit() {
        // Each call builds a new editor that shares this store's crypto instance, context and key
        // manager.
        return new CredentialEditor(this, crypto, context, keyManager);
    }

    @Nullable
    @Override
    public String getString(String key, String defValue) {
        String value = super.getString(key, defValue);
        if (!TextUtils.isEmpty(value) && StringUtils.isBase64(value)) {
            byte[] decoded = Base64.decode(value, Base64.DEFAULT);
            // Decoded bytes that isEmptyKey rejects are not transformed, and the stored Base64
            // text is returned as is.
            if (crypto.isEmptyKey(decoded)) {
                byte[] registerKey = KeyCache.registerBytes(crypto.encryptBytes(keyManager.getKey(context), decoded), 100);
                // The platform default charset mirrors the getBytes call in CredentialEditor, and
                // a null result from the key cache becomes a null string.
                value = registerKey == null ? null : new String(registerKey, Charset.defaultCharset());
            }
        }
        return value;
    }
}
