package com.bradaria.peoplesearch.util;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.bradaria.peoplesearch.R;
import com.lanrilor.privacy.AWPrivacyConfig;
import com.lanrilor.privacy.PrivacyEventHandler;
import com.lanrilor.privacy.PrivacyManager;
import com.lanrilor.privacy.PrivacyResult;

/**
 * The app's privacy notice on the SDK's PrivacyManager. The consent state is kept in the app's own
 * preferences file, so reset() makes the notice required again.
 */
public class PrivacyNoticeLauncher {

    private static final String PREFERENCES_NAME = "privacy_notice";

    private final Context context;

    public PrivacyNoticeLauncher(@NonNull Context context) {
        this.context = context;
        PrivacyManager.INSTANCE.setPreferences(
                context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE));
    }

    private AWPrivacyConfig createConfig() {
        AWPrivacyConfig config = new AWPrivacyConfig();
        config.setApplicationName(context.getString(R.string.app_name));
        return config;
    }

    /**
     * True while the user has not answered the notice for the current configuration.
     */
    public boolean isRequired() {
        return PrivacyManager.INSTANCE.isPrivacyScreenRequired(createConfig());
    }

    /**
     * The notice screen to open first; the handler gets the user's answer.
     */
    public Intent getPrivacyNoticeIntent(@NonNull PrivacyEventHandler handler) {
        return PrivacyManager.INSTANCE.createPrivacyIntent(context, createConfig(), handler);
    }

    /**
     * Shows the notice again for reading, without changing the stored answer.
     */
    public void launch() {
        PrivacyManager.INSTANCE.previewPrivacyPolicy(context, createConfig(), new PrivacyEventHandler() {
            @Override
            public void onEvent(@NonNull PrivacyResult result) {
                // A preview has no answer to keep.
            }
        });
    }

    public void reset() {
        PrivacyManager.INSTANCE.clearPreferences();
    }
}
