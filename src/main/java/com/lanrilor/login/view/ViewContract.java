/*
 * Empty marker type that view interfaces extend and that BasePresenter uses as the bound for its
 * view type.
 */
package com.lanrilor.login.view;

public interface ViewContract {
}
