package com.lanrilor.sdk.configuration;

import android.content.Context;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.net.MDMStatusV1Message;
import com.lanrilor.util.AuditLog;

import java.net.MalformedURLException;

/**
 * Reads this device's enrolment record from the console's device status endpoint.
 */
public final class DeviceStatusFetcher {

    private static final String TAG = "DeviceStatusFetcher";

    private DeviceStatusFetcher() {
    }

    /**
     * @return the console's status response, or null when the server URL is malformed
     */
    public static MDMStatusV1Message.Response fetchDeviceStatus(String transactionId, String serverUrl, Context context) {
        MDMStatusV1Message message = new MDMStatusV1Message(transactionId, LanriLorDevice.getAwDeviceUid(context), serverUrl);
        try {
            message.send();
        } catch (MalformedURLException e) {
            AuditLog.warn(TAG, "status endpoint url is malformed", e);
            return null;
        }
        return message.getResponse();
    }

    /**
     * Asks the status endpoint a second time before a wipe: the wipe is held back unless the
     * console again reports the device unenrolled or unknown.
     */
    public static boolean shouldSkipWipe(String transactionId, String serverUrl, Context context) {
        MDMStatusV1Message.Response response = fetchDeviceStatus(transactionId, serverUrl, context);
        if (response == null) {
            return true;
        }
        return response.enrollmentStatus != MDMStatusV1Message.Response.EnrollmentStatus.UnEnrolled
                && response.enrollmentStatus != MDMStatusV1Message.Response.EnrollmentStatus.DeviceNotFound;
    }
}
