/*
 * Builds the settings screen's category list. It holds a single category view with two headers:
 * the signed-in account and available apps. Each header names a target class through className and
 * gets its title either from a literal string or from a string resource.
 */
package com.lanrilor.login.ui.settings.model;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanrilor.core.R;
import com.lanrilor.login.ui.settings.AvailableAppSettingDetails;
import com.lanrilor.login.ui.settings.accountsettings.AccountSettingDetailsFragment;
import com.lanrilor.login.ui.settings.views.SdkHeaderCategoryView;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModelImpl;

import java.util.ArrayList;
import java.util.List;

public class HeaderFactory {

    /**
     * Creates the category headers of the settings screen.
     *
     * @param context a {@link Context}
     * @return list of headers.
     */
    @NonNull
    public static List<SdkHeaderCategoryView> createHeaders(@NonNull Context context) {

        //Adds the 'Workspace One Account' category header.
        final List<SdkHeaderCategoryView> sdkHeaderCategoryViews = new ArrayList<>(1);
        final SdkHeaderCategoryView accountSettings = new SdkHeaderCategoryView(context);
        // The bottom shadow is shown and the top one hidden on this category view.
        accountSettings.setBottomShadowVisibility(true);
        accountSettings.setTopShadowVisibility(false);
        accountSettings.setTitle(R.string.awsdk_workspace_one_account);

        // The capacity of 2 matches the two headers added below.
        final List<CustomHeader> accountSettingHeaders = new ArrayList<>(2);

        //Adds Account header to the 'Workspace One Account' category
        CustomHeader accountHeader = new CustomHeader();
        SDKDataModel sdkDataModel = new SDKDataModelImpl(context);
        // A null or empty username falls back to the "info not available" string. getUsername is
        // read a second time only when it is non-empty.
        accountHeader.title = TextUtils.isEmpty(sdkDataModel.getUsername()) ? context.getString(R.string.awsdk_info_not_available) : sdkDataModel.getUsername();
        accountHeader.iconResId = R.drawable.awsdk_username;
        accountHeader.className = AccountSettingDetailsFragment.class.getName();
        accountSettingHeaders.add(accountHeader);

        //Adds the available apps header to the 'Workspace One Account' category
        CustomHeader availableAppsHeader = new CustomHeader();
        // A non-zero titleResId makes CustomHeader.getTitle resolve this resource instead of the
        // title field.
        availableAppsHeader.titleResId = R.string.awsdk_avaliable_apps;
        availableAppsHeader.iconResId = R.drawable.awsdk_ic_all_apps_color;
        availableAppsHeader.className = AvailableAppSettingDetails.class.getName();
        accountSettingHeaders.add(availableAppsHeader);

        accountSettings.setCustomHeadersList(accountSettingHeaders);
        sdkHeaderCategoryViews.add(accountSettings);

        // The returned list always holds exactly one category view.
        return sdkHeaderCategoryViews;
    }
}
