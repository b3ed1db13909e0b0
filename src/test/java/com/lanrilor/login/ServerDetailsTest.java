package com.lanrilor.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lanrilor.core.R;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.login.masterhmac.ValidateGroupIdTask;
import com.lanrilor.login.net.ValidateGroupIdMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import stubs.console.ConsoleStub;

/**
 * S2: the server URL and group id entered on the server screen are validated at the console
 * (stand-in on loopback TLS) through the SDK's own task and message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ServerDetailsTest {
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
    public void groupIdValidatedAtConsole() {
        TaskResult accepted = new ValidateGroupIdTask(app, new ValidateGroupIdMessage(console.url(), "staff")).execute();
        assertTrue(accepted.isSuccess());
        assertEquals(47, accepted.getCode());
        assertEquals("staff", accepted.getData());

        TaskResult refused = new ValidateGroupIdTask(app, new ValidateGroupIdMessage(console.url(), "")).execute();
        assertFalse(refused.isSuccess());
        assertEquals(48, refused.getCode());
        assertEquals(app.getString(R.string.awsdk_message_group_id_validate_failed), refused.getData());
    }
}
