package com.lanrilor.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.bradaria.peoplesearch.StartApp;
import com.lanrilor.core.R;
import com.lanrilor.login.ui.activity.SDKEulaActivity;
import com.lanrilor.login.ui.activity.SDKServerURLActivity;
import com.lanrilor.simplifiedenrollment.views.AWInputField;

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
 * stand-in running. The authentication and passcode screens stop in their presenter at a hidden
 * name, and the SDK stays idle (README, "Where jobs stop at hidden strings").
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
}
