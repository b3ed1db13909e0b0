package com.lanrilor.bizlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.lanrilor.app.AWApplication;
import com.lanrilor.bizlib.beacon.BeaconMessage;
import com.lanrilor.bizlib.beacon.BeaconResponseStatusCode;
import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.net.HttpRequestUrl;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowRestrictionsManager;

import stubs.console.ConsoleStub;

/**
 * S12 on the manifest's Application: the beacon payload the app's beacon factory builds
 * (SDKContextImpl.scheduleBeacon hands it to BeaconSender) is checked in on the console stand-in
 * by the SDK's BeaconMessage, and the console's answer reaches the status the sender acts on.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class BeaconTest {

    @Test
    public void appBeaconPayloadIsCheckedInOnTheConsole() throws Exception {
        new ShadowRestrictionsManager().setApplicationRestrictions(new Bundle());
        AWApplication app = (AWApplication) RuntimeEnvironment.getApplication();
        try (ConsoleStub console = new ConsoleStub(0)) {
            HttpRequestUrl checkin = HttpRequestUrl.parse(console.url(), true);
            checkin.setPath("/DeviceServices/airwatchbeacon.svc/checkin");
            BeaconMessage beacon = new BeaconMessage(console.url(), app.createBuilder(null), checkin);
            JSONObject payload = new JSONObject(new String(beacon.getPostData())).getJSONObject("payLoad");
            assertEquals(LanriLorDevice.getAwDeviceUid(app), payload.getString("DeviceIdentifier"));
            assertEquals(app.getPackageName(), payload.getString("BundleId"));
            beacon.send();
            assertEquals(BeaconResponseStatusCode.SUCCESS, beacon.getResponseStatus());
            assertTrue(beacon.isSuccess());
        }
    }
}
