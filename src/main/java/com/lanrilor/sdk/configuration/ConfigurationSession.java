/*
 * Extends ConfigurationChannel with no members, so it is just a ConfigurationStore.
 */
package com.lanrilor.sdk.configuration;

public interface ConfigurationSession extends ConfigurationChannel {

}
