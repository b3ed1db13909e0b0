/*
 * Callback that delivers a single true-or-false result to its caller.
 */
package com.bradaria.peoplesearch.callbacks;

public interface BooleanListener {
    void onResult(boolean flag);
}
