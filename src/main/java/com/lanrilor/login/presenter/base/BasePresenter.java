/*
 * Lifecycle contract for a presenter bound to one ViewContract view type.
 */
package com.lanrilor.login.presenter.base;

import com.lanrilor.login.view.ViewContract;

public interface BasePresenter<T extends ViewContract> {
    void start();

    void attachView(T view);
    void setLoading(boolean isLoading);
    void pause();
}
