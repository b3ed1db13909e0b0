package com.lanrilor.crypto

/**
 * Exception for errors of the hardware-backed keystore.
 */
class HardwareBackedKeystoreException : Exception {
    /**
     * @param message The error message.
     */
    constructor(message: String) : super(message)

    /**
     * @param message The error message.
     * @param e The nested exception.
     */
    constructor(message: String, e: Exception) : super(message, e)
}
