package com.lanrilor.mutualtls;

/** A client TLS certificate or its renewal policy could not be loaded, stored or removed. */
public class ClientTLSCertificateStorageException extends IllegalStateException {

    public ClientTLSCertificateStorageException(String message) {
        super(message);
    }

    public ClientTLSCertificateStorageException(String message, Throwable cause) {
        super(message, cause);
    }
}
