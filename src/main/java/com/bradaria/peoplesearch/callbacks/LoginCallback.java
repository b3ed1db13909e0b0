package com.bradaria.peoplesearch.callbacks;

/**
 * This interface is used as callback for login request.
 */
public interface LoginCallback {
    /**
     * NetworkHelper calls one of these per request, then drops the callback.
     */
    void onSuccess();

    void onFailure(Exception errorMessage);
}
