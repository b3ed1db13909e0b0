/*
 * Auth screen contract that adds title, progress dialog, passcode and visibility callbacks to
 * MessageView.
 */
package com.lanrilor.login.view;

public interface AuthView extends MessageView{

    public void showTitle(final String title);

    public void showProgressDialog(final int resId);

    public void showPasscodeScreen();

    public void clearScreen();

    public boolean isScreenVisible();
    public void dismissProgressDialog();
}
