package com.lanrilor.sdk.context.state;

/**
 * Running condition of the SDK beside its {@link com.lanrilor.sdk.context.SDKContext.State}.
 */
public enum SDKRunningState {
    NORMAL,
    USER_LOGIN,
    INVALID_SYSTEM_TIME;

    public interface Listener {
        void onRunningStateChanged(SDKRunningState previousState, SDKRunningState newState);
    }
}
