/*
 * Single-method callback that receives a key set, which may be null.
 */
package com.lanrilor.sdk.configuration;

import androidx.annotation.Nullable;

import java.util.Set;

public interface KeySetListener {
    void onKeysChanged(@Nullable Set<String> set);
}
