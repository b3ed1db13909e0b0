/*
 * Exposes a key index and a key version, plus a reset of that state.
 */
package com.lanrilor.keymanagement.unifiedpin.api;

public interface KeyAccessor {
    void reset();

    Integer getKeyVersion();

    int readKeyIndex() throws IllegalAccessException, NoSuchMethodException;
}
