/*
 * Holds two private keystore name strings and has no accessors.
 */
package com.lanrilor.crypto;

public final class KeystoreNames {
    private static final String HW_KEYSTORE_NAME = "HWBackedKeystore";
    private static final String ANDROID_KEYSTORE_NAME = "AndroidKeyStore";
}
