package com.lanrilor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.bradaria.peoplesearch.LanriLorSDKIntentService;
import com.lanrilor.apteligent.AWApteligentService;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextManager;
import com.vmware.awapteligentbridge.IAWApteligentBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowRestrictionsManager;

/**
 * S19 and S23 on the manifest's Application: SDK broadcasts through the manifest's receiver to the
 * app's SDK intent service, the icon-hide service found by the broker's action and run, and the analytics bridge service bound
 * as another app binds it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SdkServicesTest {

    private static Application app() {
        new ShadowRestrictionsManager().setApplicationRestrictions(new Bundle()); // no managed configuration
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void brokerBroadcastsRunOnTheSdkIntentService() throws Exception {
        Application app = app();
        // check-out: the receiver starts the intent service in the foreground, which runs it and stops
        app.sendBroadcast(new Intent("com.lanrilor.sdk.BROADCAST").putExtra("message_type", "anchor_app_check_out"));
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LanriLorSDKIntentService.class.getName(), started.getComponent().getClassName());
        ServiceController<LanriLorSDKIntentService> service =
                Robolectric.buildService(LanriLorSDKIntentService.class, started).create().startCommand(0, 1);
        for (int i = 0; i < 50 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
            Thread.sleep(20);
        }
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("sdk_framework_wipe"));

        // the broker's enrolment-complete broadcast becomes an SDK message queued as the service's job
        app.sendBroadcast(new Intent("com.lanrilor.enrollment.NOTIFYENROLLCOMPLETE"));
        ShadowLooper.idleMainLooper();
        JobInfo job = app.getSystemService(JobScheduler.class).getAllPendingJobs().get(0);
        assertEquals(LanriLorSDKIntentService.class.getName(), job.getService().getClassName());
    }

    @Test
    public void hideIconDisablesTheLauncher() throws Exception {
        Application app = app();
        // the broker's intent names the action and the package; the manifest resolves the service
        Intent hide = new Intent(app.getPackageName() + SDKConstants.HIDE_ICON_SUFFIX).setPackage(app.getPackageName());
        ResolveInfo found = app.getPackageManager().resolveService(hide, 0);
        assertTrue(found.serviceInfo.exported);
        Class<? extends AWJobIntentService> type =
                Class.forName(found.serviceInfo.name).asSubclass(AWJobIntentService.class);
        Robolectric.buildService(type, hide).create().get().onHandleWork(hide);
        ComponentName launcher = new ComponentName(app, "com.bradaria.peoplesearch.activities.PSSplashActivity");
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                app.getPackageManager().getComponentEnabledSetting(launcher));
    }

    @Test
    public void analyticsBridgeBoundByAnotherApp() {
        Application app = app();
        Intent bind = new Intent().setClassName(app.getPackageName(), AWApteligentService.class.getName());
        AWApteligentService service = Robolectric.buildService(AWApteligentService.class, bind).create().bind().get();
        IAWApteligentBinder binder = (IAWApteligentBinder) service.onBind(bind);
        assertSame(service, binder.getService());
        // ready follows the SDK context's state: anything but IDLE
        assertEquals(SDKContextManager.getInstance().getState() != SDKContext.State.IDLE, binder.getService().isSDKReady());
    }
}
