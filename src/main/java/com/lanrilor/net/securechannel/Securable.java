package com.lanrilor.net.securechannel;

/**
 * Any HTTP message which needs to use secure channel has to implement this.
 */
public interface Securable
{
    /**
     * Returns the identity/name of the service to which the message will be communicated
     * @return Securable id
     */
    String getSecureId();
}
