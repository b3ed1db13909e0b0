package app.peoplesearch.network;

/**
 * Interface used throughout networking code
 */
public interface ResultCallback<T> {

    /**
     * Callback when a response is successfully received
     *
     * @param result the returned value
     */
    void onSuccess(T result);

    /**
     * Callback when an error occurs
     *
     * @param e the returned exception
     */
    void onFailure(Exception e);

}
