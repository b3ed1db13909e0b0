package com.lanrilor.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lanrilor.bizlib.command.CommandMessage;
import com.lanrilor.bizlib.command.CommandStatusType;
import com.lanrilor.console.ConsoleVersion;
import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.login.net.AcceptEulaMessage;
import com.lanrilor.login.net.CheckEulaMessage;
import com.lanrilor.login.net.FetchEulaMessage;
import com.lanrilor.login.net.RegisterApplicationHmacMessage;
import com.lanrilor.sdk.configuration.SettingsMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.console.ConsoleStub;

/**
 * Pending: kept out of src/test/java until the classes it runs through compile (AuditLog, log
 * owner; OpenSslCrypto/OpenSSLEngine/OpenSSLHashAlgorithms and KeyCache, storage; CharUtils);
 * then move it to src/test/java/com/lanrilor/net/.
 * Messages of each kind go from the SDK's own message classes to the stand-in console over TLS
 * on loopback, and its answers (or failures) reach what their callers read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConsoleMessagesTest {
    private Application app;
    private ConsoleStub console;
    private String uid;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        console = new ConsoleStub(0);
        uid = LanriLorDevice.getAwDeviceUid(app);
    }

    @After
    public void tearDown() {
        console.close();
    }

    @Test
    public void statusGet() throws Exception {
        MDMStatusV1Message unknown = new MDMStatusV1Message("", uid, console.url());
        unknown.send();
        assertEquals(MDMStatusV1Message.Response.EnrollmentStatus.DeviceNotFound, unknown.getResponse().enrollmentStatus);

        register();
        MDMStatusV1Message known = new MDMStatusV1Message("", uid, console.url());
        known.send();
        assertEquals(MDMStatusV1Message.Response.EnrollmentStatus.Enrolled, known.getResponse().enrollmentStatus);
        assertTrue(known.getResponse().managed);
    }

    @Test
    public void appStatusJsonPost() throws Exception {
        register();
        AppStatusMessage message = new AppStatusMessage(app, console.url(), "Stub");
        message.send();
        assertEquals(new AppStatusInfo(AppStatus.AppSupported, EnrollmentStatus.Enrolled), message.getResponse());
    }

    @Test
    public void commandXmlPost() throws Exception {
        register();
        HttpRequestUrl processor = HttpRequestUrl.parse(console.url(), true);
        processor.setPath("/DeviceServices/android/processor.aspx");
        CommandMessage message = new CommandMessage(app, CommandStatusType.IDLE, "", "Stub", processor);
        message.send();
        // CommandMessageParser reads it through android.util.Xml, whose Expat parser is native (not on the JVM).
        assertTrue(message.getResponse().startsWith("<cmd><id>1</id><type>3</type>"));

        message.setStatus(CommandStatusType.SUCCESS);
        message.setCommandId("1");
        message.clearResponse();
        message.send();
        assertEquals(200, message.getResponseStatusCode());
        assertEquals("", message.getResponse());
    }

    @Test
    public void eulaHmacSigned() throws Exception {
        byte[] key = register().getBytes();
        String app = this.app.getPackageName();
        CheckEulaMessage check = new CheckEulaMessage("", app, console.url(), uid, key);
        check.send();
        assertTrue(check.isEulaAcceptanceRequired());
        FetchEulaMessage fetch = new FetchEulaMessage("", app, console.url(), uid, key);
        fetch.send();
        AcceptEulaMessage accept = new AcceptEulaMessage("", app, console.url(), uid, fetch.getEula().getContentId(), key);
        accept.send();
        assertTrue(accept.isEulaAccepted());
        check.send();
        assertFalse(check.isEulaAcceptanceRequired());
    }

    @Test
    public void errorAnswersReachTheErrorPaths() throws Exception {
        MDMStatusV2Message unsigned = new MDMStatusV2Message("", uid, console.url(), null);
        unsigned.send();
        assertEquals(401, unsigned.getResponseStatusCode());
        assertNull(unsigned.getStatus());

        ConsoleVersion missing = new ConsoleVersion("", console.url() + "/nothing");
        missing.send();
        assertEquals(404, missing.getResponseStatusCode());
        assertNull(missing.getConsoleVersion());

        SettingsMessage unknownDevice = new SettingsMessage(app, console.url(), "22", "Stub", HttpRequestUrl.parse(console.url(), true));
        unknownDevice.send();
        assertEquals(500, unknownDevice.getResponseStatusCode());
        assertFalse(unknownDevice.isSettingsReceived());
    }

    @Test
    public void unreachableHostLeavesNoAnswer() throws Exception {
        console.close();
        AppStatusMessage message = new AppStatusMessage(app, console.url(), "Stub");
        message.send();
        assertEquals(-1, message.getResponseStatusCode());
        assertNull(message.getResponse());
    }

    /** Registers the app at the console, as enrolment does; returns the HMAC key it was given. */
    private String register() throws Exception {
        RegisterApplicationHmacMessage message = new RegisterApplicationHmacMessage(console.url(), "1",
                app.getPackageName(), uid, app.getPackageName());
        message.send();
        assertTrue(message.isTokenReceived());
        return message.getDeviceAuthenticationToken();
    }
}
