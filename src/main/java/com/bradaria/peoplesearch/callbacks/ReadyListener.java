/*
 * Callback that signals that a component has become ready.
 */
package com.bradaria.peoplesearch.callbacks;

public interface ReadyListener {
    void onReady();
}
