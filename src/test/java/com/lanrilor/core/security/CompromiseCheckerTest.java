package com.lanrilor.core.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lanrilor.core.LanriLorDevice;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

/**
 * S9 (parked until AuditLog and the task queue compile): the compromise checker runs the
 * device's root checks on its task queue and reports a test-keys build as compromised with its
 * error code, a release build as not compromised.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CompromiseCheckerTest {

    @Test
    public void rootCheckResultReachesTheCaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowBuild.setTags("test-keys");
        CompromiseDetector.CompromiseResult result = new CompromiseChecker()
                .detectCompromise(app, null, null, CompromiseDetector.RootCheckType.LANRILOR_ROOT_DETECTION).get();
        assertTrue(result.isCompromised());
        assertEquals(Collections.singleton(LanriLorDevice.ROOT_TEST_KEYS), result.getErrorCodes());

        ShadowBuild.setTags("release-keys");
        assertFalse(new CompromiseChecker()
                .detectCompromise(app, null, null, CompromiseDetector.RootCheckType.LANRILOR_ROOT_DETECTION).get()
                .isCompromised());
    }
}
