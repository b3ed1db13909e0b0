package com.bradaria.peoplesearch.appui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bradaria.peoplesearch.R;
import com.bradaria.peoplesearch.StartApp;
import com.bradaria.peoplesearch.activities.AboutActivity;
import com.bradaria.peoplesearch.activities.AboutDetailsActivity;
import com.lanrilor.privacy.ui.AWPrivacyMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * J11 on the manifest's Application: the app's About screen and the pages it opens, created and
 * started as Android does. Their resume goes through the SDK's login gate
 * (SDKBaseActivityDelegate.onResume), which sends a user the SDK has not logged in to the splash,
 * so the screens are not resumed here.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AboutScreensTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        Bundle restrictions = new Bundle();
        restrictions.putString("tenantHost", "directory.example");
        app = StartApp.startFresh(restrictions);
    }

    @Test
    public void aboutShowsVersionAndBuildAndOpensTermsLicencesAndPrivacyPages() {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "3.2.1.45";
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).create().start().get();
        assertEquals("3.2.1", ((TextView) about.findViewById(R.id.about_appversion_tv)).getText().toString());
        assertEquals("45", ((TextView) about.findViewById(R.id.about_buildnumber_tv)).getText().toString());

        tap(about.findViewById(R.id.term_service_text));
        Intent terms = shadowOf(about).getNextStartedActivity();
        assertEquals(AboutDetailsActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals(app.getString(R.string.terms_of_service), terms.getStringExtra("About_title"));
        tap(about.findViewById(R.id.osl_text));
        Intent licences = shadowOf(about).getNextStartedActivity();
        tap(about.findViewById(R.id.privacy_text)); // the SDK's privacy notice, in preview
        assertEquals(AWPrivacyMainActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());

        AboutDetailsActivity page = Robolectric.buildActivity(AboutDetailsActivity.class, licences).create().start().get();
        assertEquals(app.getString(R.string.open_source_licenses), ((Toolbar) page.findViewById(R.id.about_details_toolbar)).getTitle());
        assertEquals("https://downloads.example/open_source_license.txt",
                shadowOf((WebView) page.findViewById(R.id.about_webview)).getLastLoadedUrl());
    }

    /** A tap, then the main looper's turn (ButterKnife reopens its tap debounce there). */
    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
