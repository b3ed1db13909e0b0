/*
 * Adds a setter for a non-null header title to CustomHeader's header click callback.
 */
package com.lanrilor.login.ui.settings;

import androidx.annotation.NonNull;

import com.lanrilor.login.ui.settings.model.CustomHeader;

public interface CustomHeaderListener extends CustomHeader.OnHeaderClickListener {

    void setHeaderTitle(@NonNull String title);

}
