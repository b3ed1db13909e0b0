package com.lanrilor.misc;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.lanrilor.shareddevice.SharedDeviceCheckinMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

/**
 * S17: a shared-device check-in asks for the agent's authentication group when none is given, and
 * the console's answer is read with defaults for what it leaves out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharedDeviceTest {

    @Test
    public void checkinBodyAndAnswerDefaults() throws Exception {
        SharedDeviceCheckinMessage checkin = new SharedDeviceCheckinMessage("https://127.0.0.1", "device-1", null, "token", null);
        JSONObject body = new JSONObject(new String(checkin.getPostData(), StandardCharsets.UTF_8));
        assertEquals("device-1", body.getString("DeviceIdentifier"));
        assertEquals("com.lanrilor.androidagent", body.getString("AuthenticationGroup"));

        checkin.onResponse("{\"EulaContent\":\"Terms\",\"Status\":1}".getBytes(StandardCharsets.UTF_8));
        JSONObject answer = checkin.buildResponse();
        assertEquals("Terms", answer.getString("EulaContent"));
        assertEquals(-1, answer.getInt("EulaContentId"));
        assertEquals(1, answer.getInt("Status"));
        assertEquals(0, answer.getInt("Message"));
    }
}
