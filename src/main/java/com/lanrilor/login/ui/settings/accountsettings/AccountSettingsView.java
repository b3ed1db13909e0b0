/*
 * What the presenter needs from its screen: a non-null context, messages by string resource, and a
 * removal progress display.
 */
package com.lanrilor.login.ui.settings.accountsettings;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

interface AccountSettingsView {
    @NonNull
    Context getContext();

    void showMessage(@StringRes int string);

    void showRemovingProgress();
}
