package com.lanrilor.gateway;

/** The gateway (MAG) could not be set up, e.g. its client certificate could not be fetched. */
public class GatewayException extends Exception {

    public GatewayException(String message) {
        super(message);
    }
}
