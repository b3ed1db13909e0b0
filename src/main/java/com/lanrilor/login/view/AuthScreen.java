/*
 * View contract for a step-based auth screen. It shows text, codes, loading and timed messages,
 * marks steps as shown, hidden or in progress, and restores its state from a Bundle.
 */
package com.lanrilor.login.view;

import android.os.Bundle;

public interface AuthScreen extends ViewContract {
    static final int MODE_FIRST = 1;
    static final int MODE_SECOND = 2;
    void showText(final String text);
    void showStep(final int step);
    void showStepState(final int step, final boolean isProgress);
    void showStepRange(final int fromStep, final int toStep);
    void showLoading();
    void restoreState(final Bundle bundle);
    void showTimedMessage(long time,String message);
    void showCode(final int code);
    void hideStep(final int step);
}
