package com.lanrilor.login.masterhmac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.net.MDMStatusV1Message;
import com.lanrilor.util.AuditLog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLog;

import stubs.console.ConsoleStub;

/**
 * Master HMAC registration: the task signs RegisterApplication with the app's key, registers this
 * device's uid (not the key) at the stand-in console and hands back the new token.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ValidateMasterHmacTaskTest {
    private Application app;
    private ConsoleStub console;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        console = new ConsoleStub(0);
    }

    @After
    public void tearDown() {
        console.close();
    }

    @Test
    public void registersDeviceAndReturnsToken() throws Exception {
        String uid = LanriLorDevice.getAwDeviceUid(app);
        AuditLog.setLevel(Log.VERBOSE);
        TaskResult result = new ValidateMasterHmacTask(app, console.url(), "com.lanrilor.sso",
                app.getPackageName(), "app-hmac".getBytes(), uid).execute();

        assertTrue(result.isSuccess());
        assertEquals(59, result.getCode());
        assertFalse(((String) result.getData()).isEmpty());
        // the token is a credential: it is not written to the log, even at the most detailed level
        AuditLog.setLevel(Log.DEBUG);
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg.contains((String) result.getData()));
        }
        MDMStatusV1Message status = new MDMStatusV1Message("", uid, console.url());
        status.send();
        assertEquals(MDMStatusV1Message.Response.EnrollmentStatus.Enrolled, status.getResponse().enrollmentStatus);
    }

    @Test
    public void unreachableConsoleFails() {
        console.close();
        TaskResult result = new ValidateMasterHmacTask(app, console.url(), "com.lanrilor.sso",
                app.getPackageName(), "app-hmac".getBytes(), LanriLorDevice.getAwDeviceUid(app)).execute();

        assertFalse(result.isSuccess());
        assertEquals(60, result.getCode());
    }
}
