package com.lanrilor.sdk.context.state;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanrilor.sdk.context.SDKAction;

import java.util.Map;

/**
 * Told of every {@link SDKAction} the state manager publishes.
 */
public interface ActionListener {
    void onAction(@NonNull SDKAction action, @Nullable Map<String, Object> metadata);
}
