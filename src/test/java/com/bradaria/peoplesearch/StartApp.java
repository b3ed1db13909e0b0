package com.bradaria.peoplesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android does and shows what the start reaches (J1/S1): Robolectric creates the
 * manifest's Application and runs its onCreate (SDK start: Koin, SDK context, then the app's own
 * start-up); the launcher activity the manifest names is then created and resumed, which starts
 * the login chain. Prints the screen that shows and its visible texts.
 * Run: mvn -o -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void startsFromTheManifest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager packageManager = app.getPackageManager();
        String manifestApplication = packageManager.getApplicationInfo(app.getPackageName(), 0).className;
        System.out.println("Application: " + app.getClass().getName());
        assertEquals(manifestApplication, app.getClass().getName());

        // S1: the delegate loaded the SDK's Koin module with this application as its Android context
        // and initialised the SDK context with it.
        assertNotNull("Koin started", GlobalContext.INSTANCE.getOrNull());
        assertSame(app, KoinJavaComponent.get(Context.class));
        Object sdkContext = KoinJavaComponent.get(Class.forName("com.lanrilor.sdk.context.SDKContext"));
        assertSame(app, sdkContext.getClass().getMethod("getContext").invoke(sdkContext));

        // J1: the launcher from the manifest opens.
        Intent launch = packageManager.getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("launcher in the manifest", launch);
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Screen: " + screen.getClass().getName());
        StringBuilder texts = new StringBuilder();
        collectTexts(screen.getWindow().getDecorView(), texts);
        System.out.println("Visible texts:" + texts);
        assertEquals(launch.getComponent().getClassName(), screen.getClass().getName());
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
