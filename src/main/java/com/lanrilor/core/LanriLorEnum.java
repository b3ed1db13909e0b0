package com.lanrilor.core;

/**
 * Enumerations the SDK's core classes share.
 */
public final class LanriLorEnum {

    private LanriLorEnum() {
    }

    /** The state of the platform's credential store, as {@link KeyStoreClient} reads it. */
    public enum CredStoreState {
        UNINITIALIZED,
        LOCKED,
        UNLOCKED
    }
}
