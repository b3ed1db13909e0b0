package com.lanrilor.login.branding;

import static org.junit.Assert.assertSame;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.lanrilor.core.R;
import com.lanrilor.login.ui.activity.SDKServerURLActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowRestrictionsManager;

/**
 * S20 on the manifest's Application: a login screen's resume hands it to the app's branding
 * provider (BrandableActivity.applyBranding); while the console's settings leave branding off,
 * the screen keeps its own look and no company logo is loaded.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BrandingTest {

    @Test
    public void brandingOffKeepsTheLoginScreensOwnLook() {
        new ShadowRestrictionsManager().setApplicationRestrictions(new Bundle());
        RuntimeEnvironment.getApplication();
        ActivityController<SDKServerURLActivity> screen = Robolectric.buildActivity(SDKServerURLActivity.class).create().start();
        Drawable action = screen.get().findViewById(R.id.awsdk_action_view).getBackground();
        Drawable logo = ((ImageView) screen.get().findViewById(R.id.awsdk_splash_img)).getDrawable();
        screen.postCreate(null).resume().visible();
        ShadowLooper.idleMainLooper();
        assertSame(action, screen.get().findViewById(R.id.awsdk_action_view).getBackground());
        assertSame(logo, ((ImageView) screen.get().findViewById(R.id.awsdk_splash_img)).getDrawable());
    }
}
