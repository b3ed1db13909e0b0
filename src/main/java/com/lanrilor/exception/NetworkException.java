package com.lanrilor.exception;

/**
 * Thrown when a server call gets no answer at all.
 */
public class NetworkException extends Exception {

    public NetworkException(String message) {
        super(message);
    }
}
