package com.lanrilor.storage.databases;

/**
 * The secure preferences database could not be opened while the SDK is running.
 */
public class PreferenceException extends RuntimeException {

    public PreferenceException(String message, Throwable cause) {
        super(message, cause);
    }
}
