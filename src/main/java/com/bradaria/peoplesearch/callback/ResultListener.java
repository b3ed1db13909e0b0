/*
 * Declares callbacks for a result, an error, a failure and completion.
 */
package com.bradaria.peoplesearch.callback;

public interface ResultListener {
    void onResult(String result);

    void onError(Exception error);

    void onFailure(Exception e);

    void onComplete();
}
