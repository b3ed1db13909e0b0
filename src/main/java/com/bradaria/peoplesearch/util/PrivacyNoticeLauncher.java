package com.bradaria.peoplesearch.util;

import android.content.Context;
import android.content.Intent;

import com.bradaria.peoplesearch.R;
import com.bradaria.peoplesearch.config.PrivacyPolicyStore;
import com.lanrilor.privacy.AWPrivacyConfig;
import com.lanrilor.privacy.AWPrivacyUserOptInStatus;
import com.lanrilor.privacy.PrivacyEventHandler;
import com.lanrilor.privacy.PrivacyManager;
import com.lanrilor.privacy.PrivacyResult;

/**
 * The app's privacy notice on the SDK's privacy screens: whether it is still to be shown, the
 * intent that shows it at start, the preview from About, and the reset on clear-app-data.
 */
public class PrivacyNoticeLauncher {

    private static final String PREFS_NAME = "privacy_notice_pref";

    private final Context context;

    public PrivacyNoticeLauncher(Context context) {
        this.context = context;
        PrivacyManager.INSTANCE.setPreferences(context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE));
    }

    private AWPrivacyConfig buildConfig() {
        AWPrivacyConfig config = new AWPrivacyConfig();
        config.setApplicationName(context.getString(R.string.app_name));
        config.setDataCollectionItems(AWPrivacyConfig.getPrivacyContents(context));
        return config;
    }

    public boolean isRequired() {
        return PrivacyManager.INSTANCE.isPrivacyScreenRequired(buildConfig());
    }

    public Intent getPrivacyNoticeIntent(PrivacyEventHandler handler) {
        return PrivacyManager.INSTANCE.createPrivacyIntent(context, buildConfig(), handler);
    }

    /** Opens the notice from About; a data-sharing answer given there is stored. */
    public void launch() {
        PrivacyManager.INSTANCE.previewPrivacyPolicy(context, buildConfig(), new PrivacyEventHandler() {
            @Override
            public void onEvent(PrivacyResult result) {
                new PrivacyPolicyStore(context).setPrivacyPolicyAccepted(result.getOptInStatus() == AWPrivacyUserOptInStatus.ENABLE_ANALYTICS);
            }
        });
    }

    public void reset() {
        PrivacyManager.INSTANCE.clearPreferences();
    }
}
