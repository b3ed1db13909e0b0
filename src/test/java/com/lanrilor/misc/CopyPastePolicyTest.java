package com.lanrilor.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.clipboard.guard.ProtectedClipboardManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.lanrilor.clipboard.CopyPasteManager;
import com.lanrilor.sdk.configuration.ConfigurationStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

import sdk.app.clipboard.ClipboardPolicyHelper;

/**
 * S21: with data-loss prevention on and pasting in not allowed, the guarded clipboard hides the
 * system clip from the app; text the policy keeps in the app is still pasted in the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CopyPastePolicyTest {

    /** The SDK's DLP settings: the named keys are on, every other key off. */
    private static ConfigurationStore settings(String... on) {
        final List<String> keys = Arrays.asList(on);
        return (ConfigurationStore) Proxy.newProxyInstance(ConfigurationStore.class.getClassLoader(),
                new Class<?>[]{ConfigurationStore.class},
                (proxy, method, args) -> "getBoolean".equals(method.getName()) && "DataLossPreventionV2".equals(args[0]) && keys.contains(args[1]));
    }

    @Test
    public void pasteInBlockedHidesSystemClipButKeepsTheAppsOwn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ClipboardManager system = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        system.setPrimaryClip(ClipData.newPlainText("", "from another app"));
        CopyPasteManager policy = new CopyPasteManager(settings("EnableDataLossPrevention"));
        ProtectedClipboardManager guarded = ProtectedClipboardManager.initialize(app, system, policy);

        assertNull(guarded.getPrimaryClip());

        ClipboardPolicyHelper.writeText(app, "copied in the app", system, ClipboardPolicyHelper.getWritePolicy(policy, policy));
        assertEquals("copied in the app", guarded.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("from another app", system.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
