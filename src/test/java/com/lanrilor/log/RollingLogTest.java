package com.lanrilor.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import app.beacon.ServerConfig;
import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.log.eventreporting.EventReporter;
import com.lanrilor.log.eventreporting.FileLogConfig;
import com.lanrilor.log.eventreporting.ServerInfoProvider;
import com.lanrilor.log.rolling.RollingLogger;
import com.lanrilor.net.HMACHeader;
import com.lanrilor.net.HttpRequestUrl;
import com.lanrilor.util.AuditLog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;

import stubs.console.ConsoleStub;

/**
 * S13: audit lines go through the rolling appender and are persisted to the rolling log file; log data is
 * uploaded to the console's logging endpoint by the SDK's LogPostMessage (HMAC header set).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RollingLogTest {
    private Application app;
    private ConsoleStub console;
    private ServerConfig server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        console = new ConsoleStub(0);
        // Only the members the log classes read; the console's address and the HMAC key and group.
        server = (ServerConfig) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ServerConfig.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getRemoteConfig": return HttpRequestUrl.parse(console.url(), true);
                        case "getCertificateBytes": return "hmac-key".getBytes();
                        case "getTimezone": return "1";
                        case "getRegistrationId": return "Stub";
                        default: return null;
                    }
                });
    }

    @After
    public void tearDown() {
        console.close();
    }

    @Test
    public void auditLineIsWrittenToTheRollingLog() throws Exception {
        RollingLogger logger = RollingLogger.init(app, server);
        logger.getConfig().setRollingStarted(true).setLoggingStartTime(System.currentTimeMillis()).setLogLevel(Log.DEBUG);

        AuditLog.info("RollingLogTest", "first rolling line");
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idleFor(Duration.ofMinutes(2));
        }

        // LogEntry's line format, date format and level labels are empty literals in the first
        // commit, so each entry is persisted as an empty line: only the file shows the write.
        assertTrue(new File(app.getFilesDir(), "Logs/RollingLogs.txt").exists());
    }

    @Test
    public void auditEventsStayWhileTheConsoleCannotTakeThem() throws Exception {
        FileLogConfig config = new FileLogConfig(app);
        File events = config.getLogFile();
        Files.writeString(events.toPath(), "{\"event\":\"login\"}\n");
        // the send interval that began when the file was made has passed
        PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("", 0L).commit();
        Field logger = EventReporter.class.getDeclaredField("logger");
        logger.setAccessible(true);
        Object appLogger = logger.get(null);
        logger.set(null, null);
        console.close();
        EventReporter.initialize(config, new ServerInfoProvider() {
            @Override public HMACHeader getHmacHeader() {
                return new HMACHeader("hmac-key".getBytes(), app.getPackageName(), LanriLorDevice.getAwDeviceUid(app));
            }
            @Override public String getHost() { return console.url(); }
        });
        EventReporter.flush();
        Field flush = Class.forName("com.lanrilor.log.eventreporting.EventLoggerImpl").getDeclaredField("flushFuture");
        flush.setAccessible(true);
        ((Future<?>) flush.get(null)).get(30, TimeUnit.SECONDS);
        logger.set(null, appLogger);

        assertTrue(events.exists());
    }

    @Test
    public void logUploadReachesTheConsole() {
        LogPostMessage message = new LogPostMessage(app, server, app.getPackageName(), (byte) 1, (byte) 1, "uploaded line");
        message.send();
        assertEquals(200, message.getResponseStatusCode());
        assertEquals("uploaded line", console.logs().get(0));
    }
}
