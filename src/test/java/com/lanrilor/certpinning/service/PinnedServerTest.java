package com.lanrilor.certpinning.service;

import static com.lanrilor.certpinning.PinningTrustManagerTest.pin;
import static com.lanrilor.certpinning.PinningTrustManagerTest.pinOnly;
import static com.lanrilor.certpinning.PinningTrustManagerTest.stubCertificate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.lanrilor.certpinning.SSLPinningContext;
import com.lanrilor.certpinning.repository.PinningStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowRestrictionsManager;

import stubs.console.ConsoleStub;

/**
 * S10: a message to a pinned host is checked with the host's pinned keys. With strict pinning and
 * another key pinned for the console, the device services' trust service address gets no answer;
 * with the console certificate's own key pinned it does.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PinnedServerTest {

    @Test
    public void pinnedHostMessageTakesOnlyThePinnedKey() throws Exception {
        new ShadowRestrictionsManager().setApplicationRestrictions(new Bundle()); // no managed configuration
        Application app = RuntimeEnvironment.getApplication();
        PinningStore store = ((SSLPinningContext) app).getRepository();
        Bundle metaData = new Bundle();
        metaData.putBoolean("com.lanrilor.certpinning.strict", true);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;

        try (ConsoleStub console = new ConsoleStub(0)) {
            pinOnly(store, "0123456789ABCDEF0123456789ABCDEF");
            DSUriMessage refused = new DSUriMessage(console.url());
            refused.send();
            assertFalse(refused.isSucceeded());

            pinOnly(store, pin(stubCertificate().getPublicKey().getEncoded()));
            DSUriMessage accepted = new DSUriMessage(console.url());
            accepted.send();
            assertTrue(accepted.isSucceeded());
            assertEquals(console.url(), accepted.getUri());
        }
    }
}
