package com.bradaria.peoplesearch.callbacks;

/**
 * This is the generic callback listener for any API that results in success/failure in authentication
 * of the app with the server.
 */
public interface AuthCallback {
    void onSuccess();

    /**
     * This API provides the exception which can be evaluated to take decision on how to recover.
     *
     * @param error Error in form of an exception
     */
    void onFailure(Exception error);

    /**
     * Reports the outcome of an authentication change, with true meaning success.
     */
    void onAuthChanged(boolean success);
}
