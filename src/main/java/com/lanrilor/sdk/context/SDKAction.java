package com.lanrilor.sdk.context;

/**
 * Actions published through {@link SDKStateManager#publishAction} to every registered
 * {@link com.lanrilor.sdk.context.state.ActionListener}.
 */
public enum SDKAction {
    APP_START,
    AUTHENTICATION_SUCCESS,
    SDK_RESET
}
