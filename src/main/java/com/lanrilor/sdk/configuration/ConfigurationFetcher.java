package com.lanrilor.sdk.configuration;

import com.lanrilor.exception.NetworkException;

/**
 * Fetches a settings document for one configuration type.
 */
public interface ConfigurationFetcher {

    /**
     * @return the settings document, or "Unable to fetch settings" when the server gave none
     * @throws NetworkException when the server could not be reached
     */
    String fetch() throws NetworkException;
}
