package com.lanrilor.sdk.configuration;

import android.content.Context;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.core.compliance.ComplianceReportMessage;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.util.AuditLog;

import java.nio.charset.StandardCharsets;

import app.task.BackgroundTaskQueue;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Asks the console for the app's compliance policies: posts the request body, signed with the
 * application HMAC, to the endpoint the SDK settings hold under SdkComplianceDeliveryEndpoint (the
 * same signed post to a settings-named endpoint as a compliance report). The answer's body is the
 * policies' JSON.
 */
public class ComplianceSettingsMessage extends ComplianceReportMessage {

    private static final String TAG = "ComplianceSettingsMessage";

    private final String eventName;

    public ComplianceSettingsMessage(String eventName, byte[] message, Context context) {
        super(SettingKeys.SDK_COMPLIANCE_DELIVERY_ENDPOINT, message, "application/json");
        this.eventName = eventName;
    }

    /** Fetches the compliance policies; the callback gets the payload (null on failure) and success. */
    public interface Fetcher {
        void fetch(boolean force, Function2<String, Boolean, Unit> callback);
    }

    /** Builds the fetch request for this device and app and sends it off the caller's thread. */
    public static class ComplianceSettingsBuilder implements Fetcher {

        @Override
        public void fetch(boolean force, Function2<String, Boolean, Unit> callback) {
            BackgroundTaskQueue.submit(() -> {
                String payload = null;
                boolean success = false;
                Context context = SDKContextManager.getInstance().getContext();
                String request = "{\"DeviceUid\":\"" + LanriLorDevice.getAwDeviceUid(context)
                        + "\",\"BundleId\":\"" + context.getPackageName() + "\",\"Force\":" + force + "}";
                ComplianceSettingsMessage settingsMessage = new ComplianceSettingsMessage("fetch",
                        request.getBytes(StandardCharsets.UTF_8), context);
                try {
                    if (settingsMessage.getServerAddress() != null) {
                        settingsMessage.send();
                        success = settingsMessage.getResponseStatusCode() == 200;
                        if (success) {
                            byte[] body = settingsMessage.getResponseBody();
                            payload = body == null ? "" : new String(body, StandardCharsets.UTF_8);
                        }
                    }
                } catch (Exception e) {
                    AuditLog.warn(TAG, "compliance settings " + settingsMessage.eventName + " failed", e);
                }
                callback.invoke(payload, success);
            });
        }
    }
}
