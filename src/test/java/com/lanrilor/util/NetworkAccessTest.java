package com.lanrilor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanrilor.sdk.configuration.DefaultValueStore;
import com.lanrilor.sdk.context.SDKContextManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowRestrictionsManager;

/**
 * S24 on the manifest's Application: the network access profile (the console's NetworkAccessV2
 * settings in the SDK's settings store) decides which connection counts as allowed.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NetworkAccessTest {

    private static Application app(String cellularPolicy) {
        new ShadowRestrictionsManager().setApplicationRestrictions(new Bundle()); // no managed configuration
        Application app = RuntimeEnvironment.getApplication();
        DefaultValueStore settings = SDKContextManager.getInstance().getSettings();
        settings.setValue("NetworkAccessV2", "EnableNetworkAccess", "true");
        settings.setValue("NetworkAccessV2", "AllowCellularConnection", cellularPolicy);
        return app;
    }

    private static void connect(Application app, boolean wifi, boolean roaming) {
        {
            NetworkInfo wifiInfo = ShadowNetworkInfo.newInstance(wifi ? NetworkInfo.DetailedState.CONNECTED
                    : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, wifi);
            NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_MOBILE, 0, true, true);
            mobile.setRoaming(roaming);
            ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
            shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiInfo);
            shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
            shadowOf(manager).setActiveNetworkInfo(wifi ? wifiInfo : mobile);
        }
    }

    @Test
    public void refreshBroadcastsTheAllowedState() {
        Application app = app("0");
        List<Boolean> changes = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                changes.add(intent.getBooleanExtra(NetworkAccessState.EXTRA_NETWORK_ACCESS_VALID, false));
            }
        }, new IntentFilter(NetworkAccessState.ACTION_NETWORK_ACCESS_CHANGED));
        boolean before = NetworkAccessState.isNetworkAccessValid();

        connect(app, true, false); // Wi-Fi: allowed
        NetworkAccessState.refresh(app);
        connect(app, false, false); // mobile data with cellular denied
        NetworkAccessState.refresh(app);
        ShadowLooper.idleMainLooper();

        assertFalse(NetworkAccessState.isNetworkAccessValid());
        assertEquals(before ? List.of(false) : List.of(true, false), changes);
    }

    @Test
    public void roamingNeedsTheAllowRoamingPolicy() {
        Application app = app("1"); // cellular allowed, not roaming
        NetworkAccessValidator validator = new NetworkAccessValidator();
        connect(app, false, false);
        assertTrue(validator.isNetworkAccessAllowed(app));
        connect(app, false, true);
        assertFalse(validator.isNetworkAccessAllowed(app));

        SDKContextManager.getInstance().getSettings().setValue("NetworkAccessV2", "AllowCellularConnection", "2");
        assertTrue(validator.isNetworkAccessAllowed(app));
    }
}
