package com.lanrilor.sdk.context;

/**
 * Holds the process's one {@link SDKContext}.
 */
public final class SDKContextManager {

    private static SDKContext sdkContext = new SDKContextImpl();

    private SDKContextManager() {
    }

    public static synchronized SDKContext getInstance() {
        return sdkContext;
    }

    /**
     * Replaces the context with a fresh IDLE one that has no application context yet.
     */
    public static synchronized void reset() {
        sdkContext = new SDKContextImpl();
    }
}
