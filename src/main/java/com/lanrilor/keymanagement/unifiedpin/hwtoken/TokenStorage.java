package com.lanrilor.keymanagement.unifiedpin.hwtoken;

import java.util.concurrent.TimeUnit;

public interface TokenStorage {

    /**
     * Both implementations wait up to 2 seconds for the stored token. When it has rs1, they store
     * a fresh token from buildCurrentToken that carries that rs1.
     */
    void refreshToken();

    /**
     * Re-fetches a token from memory if one has been cached, otherwise waits a short time for one to arrive.
     *
     * @param timeout how long to wait if no cached token is available
     * @param units   the time units
     * @return the token if one is obtained in the allotted time
     * @throws InterruptedException if interrupted while waiting
     */
    UnifiedPinToken getToken(int timeout, TimeUnit units) throws InterruptedException;

    /**
     * Sets a cached token.
     *
     * @param wrapped the pre-wrapped token
     */
    void setCachedToken(UnifiedPinToken wrapped);

    /**
     * Remove a listener for broadcast token changes
     *
     * @param listener the listener to remove
     */
    void removeListener(TokenStorageListener listener);

    /**
     * Check to see if a token is cached in RAM.
     */
    boolean hasCachedToken();

    /**
     * Clears the current token from the hardware
     */
    void clearToken();

    /**
     * Adds a listener to be notified when the UnifiedPinToken changes.
     *
     * @param listener the listener to add
     */
    void addListener(TokenStorageListener listener);

    /**
     * Stores the given UnifiedPinToken into the hardware store.
     */
    boolean storeToken(UnifiedPinToken wrapped);

    /**
     * Removes the cached token from RAM.
     */
    void resetCachedToken();

    /**
     * Ask that a token be retrieved from storage.
     */
    boolean retrieveToken();

    /**
     * Return the token as cached in RAM.
     */
    UnifiedPinToken getCachedToken();

    /**
     * Checks to see if there is a token cached or pending in storage.
     */
    boolean hasToken();

    /**
     * Builds a token from the current TokenCrypto preferences. The context must implement
     * UnifiedPinDependencies.
     */
    UnifiedPinToken buildCurrentToken();

    /**
     * The storage argument may be null, because TokenListeners passes null.
     */
    interface TokenStorageListener {
        void onTokenChanged(TokenStorage storage, UnifiedPinToken token);
    }

}
