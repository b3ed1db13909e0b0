/*
 * Fills one Bundle field by value type: device-identifier puts the device uid string, and
 * certificate-alias puts the certificate Bundle that the store returns for value.
 */
package com.lanrilor.sdk.configuration;

import android.os.Bundle;

import com.lanrilor.core.LanriLorDevice;

public class DefaultFieldPopulator implements FieldPopulator {
    public static final String DEVICE_IDENTIFIER_KEY = "device-identifier";
    public static final String CERTIFICATE_ALIAS_KEY = "certificate-alias";

    @Override
    public void populateField(ConfigurationStore store, Bundle controllerBundle, String valueType, String fieldName, String value) {
        // Any other value type leaves the bundle untouched, and value is read only for certificate
        // aliases.
        if(DEVICE_IDENTIFIER_KEY.equals(valueType)) {
            controllerBundle.putString(fieldName, LanriLorDevice.getAwDeviceUid(store.getContext()));
        } else if (CERTIFICATE_ALIAS_KEY.equals(valueType)) {
            controllerBundle.putBundle(fieldName, store.getCertificateBundle(value));
        }
    }
}
