package com.lanrilor.privacy.ui;

import android.text.TextUtils;

import com.lanrilor.privacy.AWPrivacyConfig;
import com.lanrilor.privacy.AWPrivacyContent;
import com.lanrilor.privacy.R;

import java.util.List;

/**
 * The data the app collects: the config's items, or the SDK's default rows when it names none.
 */
public class DataCollectionFragment extends PrivacyContentFragment {

    @Override
    protected String getTitle(AWPrivacyConfig config) {
        return TextUtils.isEmpty(config.getDataCollectionTitle())
                ? getString(R.string.gdpr_data_collected_by, config.getApplicationName()) : config.getDataCollectionTitle();
    }

    @Override
    protected List<AWPrivacyContent> getContents(AWPrivacyConfig config) {
        return config.getDataCollectionItems() != null ? config.getDataCollectionItems() : AWPrivacyConfig.getPrivacyContents(getContext());
    }
}
