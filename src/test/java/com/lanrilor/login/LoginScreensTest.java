package com.lanrilor.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bradaria.peoplesearch.StartApp;
import com.lanrilor.core.R;
import com.lanrilor.crypto.openssl.OpenSSLLoadException;
import com.lanrilor.login.biometrics.BooleanCallback;
import com.lanrilor.login.passcodepolicy.LoginAuthStore;
import com.lanrilor.login.ui.activity.SDKAuthenticationActivity;
import com.lanrilor.login.ui.activity.SDKEulaActivity;
import com.lanrilor.login.ui.activity.SDKPasscodeActivity;
import com.lanrilor.login.ui.activity.SDKServerURLActivity;
import com.lanrilor.login.ui.fragments.MessageCallbacks;
import com.lanrilor.login.ui.fragments.SDKUserNamePasswordFragment;
import com.lanrilor.login.view.AuthView;
import com.lanrilor.sdk.context.awsdkcontext.PasscodeManager;
import com.lanrilor.sdk.p2p.AbstractP2PChannel;
import com.lanrilor.simplifiedenrollment.views.AWInputField;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/**
 * The enrolment login chain's screens (S2, S3), each driven directly under the manifest's real
 * Application (the launcher's splash stops before the chain, see the README), with the console
 * stand-in running. Each test goes as far as the code's own path goes; where it stops is told in
 * the README ("Where jobs stop at hidden strings").
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LoginScreensTest {
    private StartApp.StandIns standIns;
    private Application app;

    @Before
    public void setUp() throws Exception {
        standIns = StartApp.startStandIns(); // restrictions are set before the Application is created
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        standIns.close();
    }

    @Test
    public void serverUrlScreenShowsItsOwnErrorsForEmptyFields() {
        SDKServerURLActivity screen = Robolectric.buildActivity(SDKServerURLActivity.class).setup().get();
        assertEquals(app.getString(R.string.awsdk_server_url_empty), submit(screen, "", "peoplegroup"));
        assertEquals(app.getString(R.string.awsdk_group_id_empty), submit(screen, standIns.console.url(), ""));
    }

    /**
     * The user name and password fragment in a plain host (its activity stops in its presenter):
     * the Next action hides while a field is empty; submitted credentials stop before the console,
     * since the validated server URL was never stored (the secure preferences refuse it while the
     * SDK is idle): the code's unknown-error text shows.
     */
    @Test
    public void userNamePasswordScreenStopsBeforeTheConsole() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        field(host, R.id.awsdk_first).setText("jdoe");
        assertEquals(View.GONE, host.findViewById(R.id.awsdk_action_view).getVisibility());
        field(host, R.id.awsdk_second).setText("pw");
        host.findViewById(R.id.awsdk_action_view).performClick();
        for (int i = 0; i < 30 && host.messages.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of(app.getString(R.string.awsdk_unknown_error)), host.messages);
    }

    @Test
    public void authenticationAndPasscodeScreensStopAtHiddenNames() {
        for (Class<? extends Activity> screen : List.of(SDKAuthenticationActivity.class, SDKPasscodeActivity.class)) {
            Throwable stop = rootCause(() -> Robolectric.buildActivity(screen).create());
            assertTrue(stop instanceof NoSuchMethodException);
            assertEquals(AbstractP2PChannel.class.getName(), stop.getStackTrace()[1].getClassName());
        }
        // the passcode policy, setting and failed-attempt count behind the passcode screen
        Throwable stop = rootCause(() -> new PasscodeManager(new LoginAuthStore(app)));
        assertTrue(stop instanceof UnsatisfiedLinkError || stop instanceof OpenSSLLoadException);
    }

    @Test
    public void eulaScreenRestartsTheSplashWhileTheSdkIsIdle() throws Exception {
        Activity screen = Robolectric.buildActivity(SDKEulaActivity.class).setup().get();
        assertTrue(screen.isFinishing());
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(),
                shadowOf(screen).getNextStartedActivity().getComponent());
    }

    private static String submit(SDKServerURLActivity screen, String url, String groupId) {
        field(screen, R.id.awsdk_first).setText(url);
        field(screen, R.id.awsdk_second).setText(groupId);
        screen.onClick(screen.findViewById(R.id.awsdk_action_view));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    private static TextView field(Activity screen, int id) {
        return ((AWInputField) screen.findViewById(id)).getEditText();
    }

    private static Throwable rootCause(Runnable run) {
        try {
            run.run();
        } catch (Throwable e) {
            while (e.getCause() != null) {
                e = e.getCause();
            }
            return e;
        }
        throw new AssertionError("did not stop");
    }

    /** Hosts the fragment as SDKAuthenticationActivity would, keeping the messages it is given. */
    public static class Host extends AppCompatActivity implements MessageCallbacks, AuthView, BooleanCallback {
        final List<String> messages = new ArrayList<>();

        @Override
        protected void onCreate(Bundle state) {
            setTheme(R.style.SimplifiedEnrollmentLoginTheme);
            super.onCreate(state);
            setContentView(R.layout.awsdk_login_activity);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.awsdk_fragment, SDKUserNamePasswordFragment.newInstance(false)).commitNow();
        }

        @Override public void showMessage(String message) { messages.add(message); }
        @Override public void showMessage(int authType) { }
        @Override public boolean isSdkReady() { return true; }
        @Override public void showTitle(String title) { }
        @Override public void showProgressDialog(int resId) { }
        @Override public void dismissProgressDialog() { }
        @Override public void showPasscodeScreen() { }
        @Override public void clearScreen() { }
        @Override public boolean isScreenVisible() { return false; }
        @Override public void onComplete() { }
        @Override public boolean handle(boolean success) { return false; }
    }
}
