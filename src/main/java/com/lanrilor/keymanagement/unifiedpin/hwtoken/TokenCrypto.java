package com.lanrilor.keymanagement.unifiedpin.hwtoken;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.lanrilor.login.authmetadata.AuthMetaData;

/**
 * Crypto operations, plus the TokenPreferences that the storages read when building the current
 * token.
 */
public interface TokenCrypto {

    String hashTriple(byte[] byte1, byte[] byte2, byte[] byte3);

    String hashPair(byte[] byte1, byte[] byte2);

    boolean verifyPassword(byte[] password, String passwordHash, String saltString);

    /**
     * Annotated for worker threads, so it is not to be called on the main thread.
     */
    @WorkerThread
    void setUnlocked(boolean unlocked);

    boolean isUnlocked();

    void persistToken(@NonNull UnifiedPinToken wrappedKeyMaterial);

    byte[] combineKeys(byte[] key1, byte[] key2);

    byte[] encryptBytes(@NonNull byte[] key);

    byte[] decryptBytes(@NonNull byte[] key);

    byte[] wrapToken(@NonNull UnifiedPinToken wrappedKeyMaterial);

    Bundle wrapBundle(@NonNull byte[] wrappingKey, @NonNull byte[] salt, AuthMetaData metaData, boolean fromOtherAw);

    Bundle unwrapBundle(byte[] wrappedBundle, AuthMetaData metaData, boolean fromOtherAw);

    byte[] getTokenKey(@NonNull UnifiedPinToken wrappedKeyMaterial);

    String encodeKeys(byte[] key1, byte[] key2);

    byte[] unwrapKey(@NonNull String label, @NonNull UnifiedPinToken wrappedKeyMaterial);

    byte[] getSalt();

    byte[] hashBytes(byte[] bytes);

    boolean isReady();

    byte[] unwrapBytes(byte[] perBundle);

    byte[] derivePbKey(UnifiedPinToken wrappedKeyMaterial);

    TokenPreferences getPreferences();

    void clear();

    /** The escrow parameters and the settings the login screens read for unified PIN. */
    TokenConfiguration getConfiguration();

    /** Whether this app needs a login of its own: it holds no passcode-wrapped key yet. */
    boolean isLoginRequired();

    /** The key escrowed under the given alias (the alias wraps it), or null when there is none. */
    byte[] getEscrowKey(String alias);

}
