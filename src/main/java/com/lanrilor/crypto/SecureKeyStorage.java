/*
 * Declares get, set and removal operations for stored key material, namely the master key, vector,
 * konami code and escrow flag. It also declares a version number and a migration from the default
 * preferences.
 */
package com.lanrilor.crypto;

import android.content.Context;

interface SecureKeyStorage {

    /**
     * Matches the value PreferenceKeyStore.getVersion returns when no version is stored.
     */
    int CURRENT_VERSION = 2;

    void removeVector();

    void migrateFromDefault(Context context);

    void setKonamiCode(String konamiCode);

    void setKeyEscrowed(boolean keyIsEscrowed);

    void setMasterKey(String masterKey);

    boolean isKeyEscrowed();

    void clearEscrowFlag() throws IllegalAccessException, NoSuchMethodException;

    void setVector(String vector);

    void clear();

    String getVector();

    void clearKonamiCode() throws IllegalAccessException, NoSuchMethodException;

    String getMasterKey();

    void clearMasterKey() throws IllegalAccessException, NoSuchMethodException;

    int getVersion();

    String getKonamiCode();

    void setVersion(int version);
}
