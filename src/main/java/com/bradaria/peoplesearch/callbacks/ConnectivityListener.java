package com.bradaria.peoplesearch.callbacks;

/**
 * This interface provides callbacks to the network connectivity change of the device.
 */
public interface ConnectivityListener {
    /**
     * Receives true when internet access is verified, and false when offline or when the probe
     * fails.
     */
    void onConnectivityChanged(boolean status);
}
