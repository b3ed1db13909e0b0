/*
 * Receives a primary and a secondary action from a view.
 */
package com.lanrilor.login.view;

public interface ActionListener {
    void onPrimaryAction();
    void onSecondaryAction();
}
