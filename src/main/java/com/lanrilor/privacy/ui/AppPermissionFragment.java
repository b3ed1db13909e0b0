package com.lanrilor.privacy.ui;

import android.text.TextUtils;

import com.lanrilor.privacy.AWPrivacyConfig;
import com.lanrilor.privacy.AWPrivacyContent;
import com.lanrilor.privacy.R;

import java.util.List;

/**
 * The permissions the app uses, as the config lists them.
 */
public class AppPermissionFragment extends PrivacyContentFragment {

    @Override
    protected String getTitle(AWPrivacyConfig config) {
        return TextUtils.isEmpty(config.getAppPermissionTitle())
                ? getString(R.string.gdpr_permissions, config.getApplicationName()) : config.getAppPermissionTitle();
    }

    @Override
    protected List<AWPrivacyContent> getContents(AWPrivacyConfig config) {
        return config.getAppPermissionItems();
    }
}
