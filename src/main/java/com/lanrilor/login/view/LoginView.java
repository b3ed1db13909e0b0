/*
 * Screen contract for progress, error display and a retry hook.
 */
package com.lanrilor.login.view;

public interface LoginView extends ViewContract {
    void showProgress();

    void showError(final String errorMeesage);

    void hideProgress();

    void onRetry();
}
