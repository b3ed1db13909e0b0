/*
 * Adds string messages and progress-dialog dismissal to SimpleView's completion callback.
 */
package com.lanrilor.login.view;

public interface MessageView extends SimpleView{
    public void showMessage(final String message);
    public void dismissProgressDialog();
}
