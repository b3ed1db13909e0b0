/*
 * Holds one nullable secure byte payload, set plainly or with an expiry in minutes, plus a
 * readable backup copy.
 */
package com.lanrilor.sdk.context;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SecureDataStore {
    @Nullable
    byte[] getSecureData();

    void setSecureData(@Nullable byte[] secureData);

    void storeWithExpiry(@NotNull byte[] secureData, long expiryTimeInMinutes);

    long getExpiry();

    @Nullable
    byte[] getSecureBackup();
}
