package com.lanrilor.sdk.context;

import com.lanrilor.sdk.context.state.ActionListener;
import com.lanrilor.sdk.context.state.SDKRunningState;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Tells the registered listeners of {@link SDKContext.State} changes, published
 * {@link SDKAction}s and {@link SDKRunningState} changes.
 */
public class SDKStateManager {

    private final Set<SDKContext.State.StateListener> stateListeners = new CopyOnWriteArraySet<>();
    private final Set<ActionListener> actionListeners = new CopyOnWriteArraySet<>();
    private final Set<SDKRunningState.Listener> runningStateListeners = new CopyOnWriteArraySet<>();
    private SDKRunningState runningState = SDKRunningState.NORMAL;

    public void registerListener(SDKContext.State.StateListener listener) {
        stateListeners.add(listener);
    }

    public void registerListener(ActionListener listener) {
        actionListeners.add(listener);
    }

    public void registerListener(SDKRunningState.Listener listener) {
        runningStateListeners.add(listener);
    }

    public void unRegisterListener(SDKContext.State.StateListener listener) {
        stateListeners.remove(listener);
    }

    public void unRegisterListener(ActionListener listener) {
        actionListeners.remove(listener);
    }

    public void unRegisterListener(SDKRunningState.Listener listener) {
        runningStateListeners.remove(listener);
    }

    void notifyStateChanged(SDKContext.State state) {
        for (SDKContext.State.StateListener listener : stateListeners) {
            listener.onStateChanged(state);
        }
    }

    public void publishAction(SDKAction action) {
        for (ActionListener listener : actionListeners) {
            listener.onAction(action, null);
        }
    }

    /**
     * Listeners are told only when the running state really changes.
     */
    public void updateSdkRunningState(SDKRunningState newState) {
        SDKRunningState previous;
        synchronized (this) {
            previous = runningState;
            runningState = newState;
        }
        if (previous != newState) {
            for (SDKRunningState.Listener listener : runningStateListeners) {
                listener.onRunningStateChanged(previous, newState);
            }
        }
    }
}
