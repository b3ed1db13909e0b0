package com.bradaria.peoplesearch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowRestrictionsManager;

import butterknife.internal.DebouncingOnClickListener;

import com.bradaria.peoplesearch.util.AppUtils;
import com.bradaria.peoplesearch.util.SessionManager;

import stubs.console.ConsoleStub;
import stubs.directory.DirectoryStub;

/**
 * The start runner (README's start command): starts the console and directory stand-ins on
 * loopback, gives the app its managed configuration (restrictions) with the tenant host pointing at
 * the directory stand-in, then starts the app as Android does (J1/S1): Robolectric creates the
 * manifest's Application and runs its onCreate (SDK start: Koin, SDK context, then the app's own
 * start-up), the manifest's launcher activity is created and resumed, which starts the login chain.
 * Prints each screen that shows and its visible texts, and where the start stops ("Stops at:").
 * Run: mvn -o -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * Settings: -Dstart.tenantHost=host:port (default: the directory stand-in),
 * -Dstart.consolePort=N, -Dstart.directoryPort=N (default: any free port).
 * StartAppTest takes the same path with assertions.
 */
public class StartApp {

    /** The restriction that gives the tenant host (AppUtils.TENANT_HOST_KEY). */
    public static final String TENANT_HOST_KEY = "tenantHost";

    /**
     * Robolectric resolves the manifest's Application before any test code runs, so its absence
     * from the build is told here; otherwise the start runs on Robolectric.
     */
    @Test
    public void start() throws Exception {
        Element application = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/AndroidManifest.xml")).getElementsByTagName("application").item(0);
        String name = application.getAttribute("android:name");
        String className = name.startsWith(".") ? application.getOwnerDocument().getDocumentElement().getAttribute("package") + name : name;
        try {
            Class.forName(className, false, getClass().getClassLoader());
        } catch (ClassNotFoundException e) {
            System.out.println("Stops at: the manifest's Application " + className
                    + " is not in the build yet (build/excluded-sources.txt)");
            return;
        }
        for (Failure failure : new JUnitCore().run(OnRobolectric.class).getFailures()) {
            System.out.println("Stops at: " + rootCause(failure.getException()));
        }
    }

    @RunWith(RobolectricTestRunner.class)
    @LazyApplication(LazyApplication.LazyLoad.ON)
    @ConscryptMode(ConscryptMode.Mode.OFF)
    public static class OnRobolectric {

        @Test
        public void start() throws Exception {
            try (StandIns standIns = startStandIns()) {
                System.out.println("Console stand-in: " + standIns.console.url() + " (server URL to enter at enrolment)");
                System.out.println("Managed configuration: " + TENANT_HOST_KEY + "=" + standIns.tenantHost);
                Application app = RuntimeEnvironment.getApplication();
                System.out.println("Application: " + app.getClass().getName());
                printScreen(launch(app));
                Intent next = shadowOf(app).getNextStartedActivity();
                while (next != null) {
                    System.out.println("Opens: " + next.getComponent());
                    next = shadowOf(app).getNextStartedActivity();
                }
            }
        }
    }

    /** The console and directory stand-ins, and the tenant host the restrictions give. */
    public static final class StandIns implements Closeable {
        public final ConsoleStub console;
        public final DirectoryStub directory;
        public final String tenantHost;

        StandIns(ConsoleStub console, DirectoryStub directory) {
            this.console = console;
            this.directory = directory;
            this.tenantHost = System.getProperty("start.tenantHost", directory.host());
        }

        @Override
        public void close() throws IOException {
            console.close();
            directory.close();
        }
    }

    /**
     * Starts both stand-ins and sets the managed configuration; call before the Application is
     * created (LazyApplication), so its start-up reads the restrictions.
     */
    public static StandIns startStandIns() throws Exception {
        ConsoleStub console = new ConsoleStub(Integer.getInteger("start.consolePort", 0));
        DirectoryStub directory = new DirectoryStub(DirectoryStub.DEFAULT_DATA, DirectoryStub.DEFAULT_KEY,
                Integer.getInteger("start.directoryPort", 0), 3600);
        StandIns standIns = new StandIns(console, directory);
        Bundle restrictions = new Bundle();
        restrictions.putString(TENANT_HOST_KEY, standIns.tenantHost);
        new ShadowRestrictionsManager().setApplicationRestrictions(restrictions);
        AppUtils.setCustomSettings(null); // the settings an earlier start in this JVM kept
        return standIns;
    }

    /**
     * Creates the manifest's Application with these restrictions as its managed configuration, as
     * a fresh install starts: the app's static state an earlier test in this JVM left is reset.
     */
    public static Application startFresh(Bundle restrictions) throws ReflectiveOperationException {
        new ShadowRestrictionsManager().setApplicationRestrictions(restrictions);
        AppUtils.setCustomSettings(null);
        Application app = RuntimeEnvironment.getApplication();
        // an earlier tenant host in the stored session would make NetworkHelper wipe the
        // recent-people database, which needs native crypto
        SessionManager.getInstance().clear();
        // ButterKnife's tap debounce is static and reopens on a main-looper post: a tap at the
        // end of an earlier test (whose looper was reset) leaves it closed
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.set(null, true);
        return app;
    }

    /** Creates and resumes the launcher activity the manifest names, and runs what it posts; tells where the resume stops. */
    public static Activity launch(Application app) throws ClassNotFoundException {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).create().start();
        try {
            controller.postCreate(null).resume().visible();
            shadowOf(Looper.getMainLooper()).idle();
        } catch (Exception e) { // the code rethrows checked exceptions unchecked
            Throwable cause = e;
            while (cause.getCause() != null) {
                cause = cause.getCause();
            }
            StackTraceElement where = cause.getStackTrace()[0];
            for (StackTraceElement frame : cause.getStackTrace()) {
                if (frame.getClassName().startsWith("com.")) {
                    where = frame;
                    break;
                }
            }
            System.out.println("Stops at: " + cause + " in " + where
                    + " (a hidden name, see the README)");
        }
        return controller.get();
    }

    static void printScreen(Activity screen) {
        System.out.println("Screen: " + screen.getClass().getName());
        StringBuilder texts = new StringBuilder();
        collectTexts(screen.getWindow().getDecorView(), texts);
        System.out.println("Visible texts:" + texts);
    }

    private static String rootCause(Throwable e) {
        while (e.getCause() != null) {
            e = e.getCause();
        }
        return e.toString();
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
