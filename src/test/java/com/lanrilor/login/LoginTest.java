package com.lanrilor.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lanrilor.core.R;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.login.masterhmac.ValidateGroupIdTask;
import com.lanrilor.login.net.ValidateGroupIdMessage;
import com.lanrilor.net.HttpRequestUrl;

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
 * Enrolment login (S2) through the SDK's own task and message against the console stand-in:
 * server URL and group id, then user name and password.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LoginTest {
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
    public void serverUrlAndGroupIdValidate() {
        TaskResult result = new ValidateGroupIdTask(app, new ValidateGroupIdMessage(console.url(), "peoplegroup")).execute();
        assertTrue(result.isSuccess());
        assertEquals("peoplegroup", result.getData());
    }

    @Test
    public void emptyGroupIdShowsTheGroupIdError() {
        TaskResult result = new ValidateGroupIdTask(app, new ValidateGroupIdMessage(console.url(), "")).execute();
        assertFalse(result.isSuccess());
        assertEquals(app.getString(R.string.awsdk_message_group_id_validate_failed), result.getData());
    }

    @Test
    public void userNameAndPasswordAuthenticate() throws Exception {
        AuthenticationRequest request = signIn("pw");
        assertTrue(request.getResponse().isSuccess());
        assertFalse(request.getResponse().getToken().isEmpty());
    }

    @Test
    public void emptyPasswordIsRefusedAsInvalidCredentials() throws Exception {
        AuthenticationRequest request = signIn("");
        assertFalse(request.getResponse().isSuccess());
        assertEquals(AuthenticationResponse.AuthStatusCode.INVALID_CREDS, request.getResponse().getStatusCode());
    }

    private AuthenticationRequest signIn(String password) throws Exception {
        AuthenticationRequest request = new AuthenticationRequest(app, new LoginCredentials("jdoe", password.toCharArray()),
                "", 2, HttpRequestUrl.parse(console.url(), true), "peoplegroup");
        request.send();
        return request;
    }
}
