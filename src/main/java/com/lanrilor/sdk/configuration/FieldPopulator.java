package com.lanrilor.sdk.configuration;

import android.os.Bundle;

/**
 * Type-based bundle rule: checks if the value type is one that is handled, and if so, populates the field appropriately.
 */
public interface FieldPopulator {
    /**
     * Called per field. valueType selects the rule, and value is that rule's argument.
     */
    void populateField(ConfigurationStore configurationStore, Bundle bundle, String valueType, String fieldName, String value);
}
