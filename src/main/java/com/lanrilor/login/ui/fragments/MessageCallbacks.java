/*
 * Extends SdkReadyCheck with one callback that shows a message given as an int.
 */
package com.lanrilor.login.ui.fragments;

import com.lanrilor.login.ui.activity.SdkReadyCheck;

public interface MessageCallbacks extends SdkReadyCheck {

    void showMessage(int message);
}
