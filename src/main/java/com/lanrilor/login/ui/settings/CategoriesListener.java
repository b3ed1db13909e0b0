/*
 * Callback that is handed a non-null list of SdkHeaderCategoryView category views.
 */
package com.lanrilor.login.ui.settings;

import androidx.annotation.NonNull;

import com.lanrilor.login.ui.settings.views.SdkHeaderCategoryView;

import java.util.List;

public interface CategoriesListener {

    void setCategories(@NonNull List<SdkHeaderCategoryView> categories);
}
