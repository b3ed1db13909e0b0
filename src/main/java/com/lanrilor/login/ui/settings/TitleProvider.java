/*
 * Supplies the string resource id of a screen's title.
 */
package com.lanrilor.login.ui.settings;

import androidx.annotation.StringRes;

public interface TitleProvider {

    @StringRes
    int getTitleResId();
}
