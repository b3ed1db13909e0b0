package com.lanrilor.core.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.login.RootDetector;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

/**
 * S9: the compromise detector's error codes and the login's root detector come from the device's
 * root checks; a build signed with test keys counts as rooted, a release build does not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RootCheckTest {

    @Test
    public void testKeysBuildIsReportedRooted() {
        RootDetector detector = new RootDetector(RuntimeEnvironment.getApplication());
        ShadowBuild.setTags("release-keys");
        assertFalse(detector.isDeviceRooted());
        assertTrue(new LanriLorErrorCodeProvider().getErrorCodes().isEmpty());

        ShadowBuild.setTags("test-keys");
        assertTrue(detector.isDeviceRooted());
        assertEquals(Collections.singletonList(LanriLorDevice.ROOT_TEST_KEYS), new LanriLorErrorCodeProvider().getErrorCodes());
    }
}
