package com.lanrilor.sdk.configuration;

import android.content.Context;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.net.MDMStatusV1Message;
import com.lanrilor.util.AuditLog;

import java.net.MalformedURLException;

/**
 * Asks the console's device status endpoint whether a 401 from another endpoint is real: the
 * device counts as no longer authorized only when the status endpoint reports it unenrolled or
 * unknown to the console.
 */
public class StatusEndpointChecker {

    private static final String TAG = "SDKClearApp";

    public static boolean isAuthorized(String serverUrl, String endpointAddress, Context context) {
        MDMStatusV1Message message = new MDMStatusV1Message("", LanriLorDevice.getAwDeviceUid(context), serverUrl);
        try {
            message.send();
        } catch (MalformedURLException e) {
            AuditLog.warn(TAG, "status endpoint url is malformed", e);
            return true;
        }
        MDMStatusV1Message.Response.EnrollmentStatus status = message.getResponse().enrollmentStatus;
        boolean authorized = status != MDMStatusV1Message.Response.EnrollmentStatus.UnEnrolled
                && status != MDMStatusV1Message.Response.EnrollmentStatus.DeviceNotFound;
        AuditLog.info(TAG, "401 from " + endpointAddress + ", device status " + status + ", authorized " + authorized);
        return authorized;
    }
}
