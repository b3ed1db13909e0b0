/*
 * Adds one generic getOrDefault lookup on top of ConfigurationChannel.
 */
package com.lanrilor.sdk.configuration;

public interface DefaultValueStore extends ConfigurationChannel {
    <T> T getOrDefault(String key, T defaultValue);
}
