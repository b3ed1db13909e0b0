/*
 * Adds no members; it only names a ConfigurationStore as a channel.
 */
package com.lanrilor.sdk.configuration;

public interface ConfigurationChannel extends ConfigurationStore {

}
