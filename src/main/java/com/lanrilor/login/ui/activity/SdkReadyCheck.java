package com.lanrilor.login.ui.activity;

/**
 * Allows activities in the login flow to verify the SDK state
 */
public interface SdkReadyCheck {

    /**
     * Called by activities to determine whether the SDK is 'ready' (not idle)
     *
     * @return true if the SDK state is not Idle
     */
    boolean isSdkReady();
}
