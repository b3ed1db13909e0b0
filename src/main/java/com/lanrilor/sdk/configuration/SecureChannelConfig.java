package com.lanrilor.sdk.configuration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Settings used to make secure channel calls.
 */
public interface SecureChannelConfig {
    /**
     * Version codes are Strings, so compare them with equals, not numerically; for example, "21"
     * and "022" are not equal.
     */
    String VERSION_CODE_21 = "21";
    String VERSION_CODE_22 = "22";

    /**
     * Get SDK Settings end point url
     *
     * @return {@link String} the URL of the SDK Settings endpoint
     */
    @Nullable
    String getUrl();

    /**
     * Get the configuration type id
     *
     * @return {@link String} the configuration type id
     */
    @Nullable
    String getConfigTypeId();

    /**
     * The bundle id to use for the secure channel
     * @return {@link String} the bundle id
     */
    @NonNull
    String getBundleId();

    /**
     * A custom ConfigFlags object needs to be specified for additional customization purposes
     * @return {@link ConfigFlags} the custom flags
     */
    @Nullable
    ConfigFlags getFlags();

    /**
     * @return whether or not the secure channel is ready
     */
    boolean isSecureChannelReady();

    /**
     * @return the {@link FieldPopulator} used to populate bundle fields
     */
    @NonNull
    FieldPopulator getFieldPopulator();
}
