/*
 * Supplies one fixed delay in milliseconds: zero in debuggable builds, otherwise 2500, decided
 * once when the class loads.
 */
package com.lanrilor.login.presenter;

import app.debug.DebugMode;

public final class PresenterDelay {

    private static final String TAG = "SDKAuthBasePresenter";

    private static final long DELAY = DebugMode.isDebuggable() ? 0 : 2500;

    public static final long getDelay() {
        return DELAY;
    }
}
