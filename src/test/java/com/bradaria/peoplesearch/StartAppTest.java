package com.bradaria.peoplesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.bradaria.peoplesearch.activities.PSSplashActivity;
import com.bradaria.peoplesearch.util.AppUtils;
import com.lanrilor.sdk.context.SDKContextManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowRestrictionsManager;

/**
 * J1/S1 (parked until PeopleSearchApp and AWApplication compile; then move it to src/test/java):
 * the path of the start runner (StartApp) with assertions. Android creates the manifest's
 * Application; AWApplication.onCreate hands it to the delegate, which starts Koin and the SDK
 * context and then runs PeopleSearchApp.onPostCreate (restrictions read at start); the manifest's
 * launcher PSSplashActivity opens.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StartAppTest {

    @Test
    public void startsFromTheManifest() throws Exception {
        try (StartApp.StandIns standIns = StartApp.startStandIns()) {
            Application app = RuntimeEnvironment.getApplication();
            assertEquals(app.getPackageManager().getApplicationInfo(app.getPackageName(), 0).className,
                    app.getClass().getName());

            assertNotNull("Koin started", GlobalContext.INSTANCE.getOrNull());
            assertSame(app, KoinJavaComponent.get(Context.class));
            assertSame(app, SDKContextManager.getInstance().getContext());
            assertSame("onPostCreate ran", app, PeopleSearchApp.getInstance());
            assertEquals(standIns.tenantHost, AppUtils.getCustomSettings(app).getTenantHost());

            Activity screen = StartApp.launch(app);
            assertEquals(PSSplashActivity.class, screen.getClass());
        }
    }

    /** J10: a managed-configuration change reaches the app's receiver, which stores it for the next start. */
    @Test
    public void changedRestrictionsAreStoredForTheNextStart() throws Exception {
        try (StartApp.StandIns ignored = StartApp.startStandIns()) {
            Application app = RuntimeEnvironment.getApplication();
            Bundle changed = new Bundle();
            changed.putString("tenantHost", "people.example.com");
            new ShadowRestrictionsManager().setApplicationRestrictions(changed);
            app.sendBroadcast(new Intent(Intent.ACTION_APPLICATION_RESTRICTIONS_CHANGED));
            shadowOf(Looper.getMainLooper()).idle();
            AppUtils.setCustomSettings(null); // what a new process starts with
            assertEquals("people.example.com", AppUtils.getCustomSettings(app).getTenantHost());
        }
    }
}
