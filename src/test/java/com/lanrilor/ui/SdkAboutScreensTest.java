package com.lanrilor.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceFragmentCompat;

import com.lanrilor.certpinning.SSLPinningStatus;
import com.lanrilor.core.R;
import com.lanrilor.ui.activity.AboutActivity;
import com.lanrilor.ui.activity.LegalActivity;
import com.lanrilor.ui.activity.OpenSourceLicenseActivity;
import com.lanrilor.ui.fragments.SSLPinningStatusFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowRestrictionsManager;

/**
 * S7 on the manifest's Application: the SDK's About screen opens Legal with its three pages, the
 * enrolment screens' licence link opens its page, and the pinning status screen checks and lists
 * the auto-discovery and device-services hosts.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SdkAboutScreensTest {

    @Before
    public void setUp() {
        new ShadowRestrictionsManager().setApplicationRestrictions(new Bundle()); // before the app starts
        RuntimeEnvironment.getApplication();
    }

    @Test
    public void aboutOpensLegalWithItsThreePages() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class)
                .putExtra("open_source_url", "https://corp.example/os").putExtra("privacy_policy_url", "https://corp.example/pp");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).create().start().get();
        ((PreferenceFragmentCompat) about.getSupportFragmentManager().findFragmentById(R.id.fragment_about))
                .findPreference("key_legal").performClick();
        Intent legal = shadowOf(about).getNextStartedActivity();
        assertEquals(LegalActivity.class.getName(), legal.getComponent().getClassName());
        LegalActivity screen = Robolectric.buildActivity(LegalActivity.class, legal).create().start().postCreate(null).get();
        assertEquals(3, ((ListView) screen.findViewById(android.R.id.list)).getAdapter().getCount());
    }

    @Test
    public void enrolmentLicenceLinkLoadsItsPage() {
        // the extras SDKEmailValidationActivity.openLicenseScreen sends
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpenSourceLicenseActivity.class)
                .putExtra("activity_title_name", R.string.awsdk_eula_tittle)
                .putExtra("is_activity_simplified_enrollment", true)
                .putExtra("open_source_url", "https://console.example/eula ");
        OpenSourceLicenseActivity screen = Robolectric.buildActivity(OpenSourceLicenseActivity.class, intent).setup().get();
        assertEquals(screen.getString(R.string.awsdk_eula_tittle), screen.getSupportActionBar().getTitle().toString());
        assertEquals("https://console.example/eula",
                shadowOf((WebView) screen.findViewById(R.id.awsdk_web_view_open_source_text)).getLastLoadedUrl());
    }

    @Test
    public void pinningStatusListsBothHosts() throws Exception {
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        host.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        SSLPinningStatusFragment status = new SSLPinningStatusFragment();
        host.setup().get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, status).commitNow();
        for (int i = 0; i < 100 && status.getListAdapter().getCount() < 2; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        SSLPinningStatus discovery = (SSLPinningStatus) status.getListAdapter().getItem(0);
        TextView row = status.getListAdapter().getView(0, null, status.getListView()).findViewById(R.id.header_text);
        assertEquals(host.get().getString(R.string.awsdk_trust_service, discovery.host), row.getText().toString());
        assertEquals(SSLPinningStatus.HostType.DEVICE_SERVICES, ((SSLPinningStatus) status.getListAdapter().getItem(1)).hostType);
    }
}
