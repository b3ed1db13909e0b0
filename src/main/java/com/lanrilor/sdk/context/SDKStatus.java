package com.lanrilor.sdk.context;

/**
 * The SDK's start-up status, read from its data model.
 */
public interface SDKStatus {

    /** True once the SDK finished its first initialisation. */
    boolean isInitialized();
}
