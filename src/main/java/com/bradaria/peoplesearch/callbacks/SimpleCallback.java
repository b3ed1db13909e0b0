package com.bradaria.peoplesearch.callbacks;

/**
 * This interface is used in cases where result can be a success only.
 */
public interface SimpleCallback {
    /**
     * Called once the work finishes. There is no failure path.
     */
    void onDone();
}
