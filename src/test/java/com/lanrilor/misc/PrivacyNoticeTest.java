package com.lanrilor.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bradaria.peoplesearch.util.PrivacyNoticeLauncher;
import com.lanrilor.privacy.AWPrivacyConfig;
import com.lanrilor.privacy.AWPrivacyResultType;
import com.lanrilor.privacy.PrivacyManager;
import com.lanrilor.privacy.AWPrivacyUserOptInStatus;
import com.lanrilor.privacy.PrivacyEventHandler;
import com.lanrilor.privacy.PrivacyResult;
import com.lanrilor.privacy.R;
import com.lanrilor.privacy.ui.AWPrivacyMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * J13 / S26: the app's privacy notice on the SDK's privacy screens, from the start intent through
 * accepting and the data-sharing answer, which reaches the app's handler and is kept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrivacyNoticeTest {

    @Test
    public void acceptAndShareReachTheHandlerOnce() {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyNoticeLauncher launcher = new PrivacyNoticeLauncher(app);
        assertTrue(launcher.isRequired());
        final List<PrivacyResult> results = new ArrayList<>();
        Intent intent = launcher.getPrivacyNoticeIntent(new PrivacyEventHandler() {
            @Override
            public void onEvent(PrivacyResult result) {
                results.add(result);
            }
        });

        ActivityController<AWPrivacyMainActivity> controller = Robolectric.buildActivity(AWPrivacyMainActivity.class, intent).setup();
        AWPrivacyMainActivity activity = controller.get();
        TextView summary = activity.findViewById(R.id.gdpr_privacy_text);
        assertTrue(summary.getText().toString().contains("People"));
        activity.findViewById(R.id.gdpr_accept_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.isEmpty());

        activity.findViewById(R.id.gdpr_datasharing_accept_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertEquals(AWPrivacyResultType.SUCCESS, results.get(0).getResultType());
        assertEquals(AWPrivacyUserOptInStatus.ENABLE_ANALYTICS, results.get(0).getOptInStatus());
        assertTrue(activity.isFinishing());
        assertFalse(new PrivacyNoticeLauncher(app).isRequired());
    }

    @Test
    public void aChangedNoticeAsksAgainUnlessChangesAreIgnored() {
        PrivacyManager.INSTANCE.setPreferences(RuntimeEnvironment.getApplication().getSharedPreferences("privacy_rule", 0));
        AWPrivacyConfig config = new AWPrivacyConfig();
        config.setDataSharingShow(false);
        PrivacyManager.INSTANCE.setConfigHash(config.versionHash());
        PrivacyManager.INSTANCE.setBoolean("userconsentrequired", false);
        assertFalse(PrivacyManager.INSTANCE.isPrivacyScreenRequired(config));

        config.setEnterprisePolicyLink("https://corp.example/privacy");
        assertTrue(PrivacyManager.INSTANCE.isPrivacyScreenRequired(config));
        config.setIgnoreConfigurationChanges(true);
        assertFalse(PrivacyManager.INSTANCE.isPrivacyScreenRequired(config));
    }
}
