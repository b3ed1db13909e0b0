package com.bradaria.peoplesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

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
}
