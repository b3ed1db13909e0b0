/*
 * Single completion callback; SDKAuthBaseActivity implements it by finishing with RESULT_OK.
 */
package com.lanrilor.login.view;

public interface SimpleView {
    public void onComplete();
}
