package com.lanrilor.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowRestrictionsManager;

/**
 * S4 on the manifest's Application: the system's clock-change broadcast reaches the SDK's
 * TimeChangeReceiver (the clock-change lock), which the manifest declares.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SessionTest {

    @Test
    public void clockChangeReachesTimeChangeReceiver() {
        new ShadowRestrictionsManager().setApplicationRestrictions(new Bundle()); // no managed configuration
        Application app = RuntimeEnvironment.getApplication();
        Intent timeSet = new Intent(Intent.ACTION_TIME_CHANGED);
        List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(timeSet);
        assertEquals(1, receivers.size());
        assertEquals(TimeChangeReceiver.class, receivers.get(0).getClass());
        app.sendBroadcast(timeSet);
        ShadowLooper.idleMainLooper();
    }
}
