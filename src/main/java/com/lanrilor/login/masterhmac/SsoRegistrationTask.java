/*
 * Makes sure a master HMAC is stored in SDKDataModel. When the stored secure data is null or zero,
 * it fetches a value for the device uid through SDKManager's SDKServiceHelper and stores its
 * bytes. Success is code 61 whether the value was fetched or already present. An empty fetched
 * value gives -1, and a LanriLorSDKException gives 62. The one-argument constructor leaves every
 * dependency null so execute resolves them lazily; the five-argument constructor injects them.
 */
package com.lanrilor.login.masterhmac;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.service.locator.ServiceLocator;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.core.R;
import com.lanrilor.core.task.BaseTask;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKManager;
import com.lanrilor.sdk.SDKServiceHelper;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.util.AuditLog;
import com.lanrilor.util.ByteArrayUtils;

/**
 * This task performs following activities:
 * 1. Check HMAC exists (unenrolled case)
 * 2. Fetch master HMAC if not present
 */
public class SsoRegistrationTask extends BaseTask {

    private final String logTag = SsoRegistrationTask.class.getSimpleName();
    private SharedPreferences preferences;
    /**
     * Resolved from ServiceLocator when the task is created, so SDKDataModel must be registered
     * before either constructor runs.
     */
    private SDKDataModel hmacStore = ServiceLocator.get(SDKDataModel.class);
    private SDKManager sdkManager;
    private SDKServiceHelper secureAppInfo;
    private String deviceUid;

    /**
     * Constructor
     *
     * @param context : application context
     */
    public SsoRegistrationTask(Context context) {
        super(context);
        sdkManager = null;
        secureAppInfo = null;
        preferences = null;
        deviceUid = null;
    }

    public SsoRegistrationTask(Context context, SDKManager sdkManager, SDKServiceHelper secureAppInfo,
                               String deviceUid, SharedPreferences preferences) {
        super(context);
        this.sdkManager = sdkManager;
        this.secureAppInfo = secureAppInfo;
        this.deviceUid = deviceUid;
        this.preferences = preferences;
    }

    /**
     * SSO Session Registration task name
     */
    @Override
    public String getName() {
        return "com.lanrilor.core.login.ACTION_SSO_REGISTRATION";
    }

    @Override
    public TaskResult execute()
    {
        try
        {
            AuditLog.debug(logTag, "SSO Session Registration started.");

            // Preferences come from SDKContextManager only when none were injected.
            if(this.preferences == null)
            {
                this.preferences = SDKContextManager.getInstance().getPreferences();
            }
            if (ByteArrayUtils.isNullOrZero(hmacStore.getSecureData()))
            {
                // The lazy steps run in order because secureAppInfo is obtained from sdkManager.
                // Injected values are kept.
                if(sdkManager == null)
                {
                    sdkManager = SDKManager.init(context);
                }
                if(secureAppInfo == null)
                {
                    secureAppInfo = sdkManager.getSecureAppInfo();
                }
                if(deviceUid == null)
                {
                    deviceUid = LanriLorDevice.getAwDeviceUid(context);
                }
                // A null or empty value returns code -1 and stores nothing, so the next run tries
                // the fetch again.
                String masterHmac = secureAppInfo.fetchValue(deviceUid, true);
                if (TextUtils.isEmpty(masterHmac))
                {
                    result.setSuccess(false);
                    result.setData(context.getString(R.string.awsdk_hmac_empty));
                    result.setCode(-1);

                    return result;
                }

                AuditLog.debug(logTag, "HMAC fetched successfully.");
                // The string is stored as the bytes from String.getBytes(), using the platform
                // default charset.
                hmacStore.setSecureData(masterHmac.getBytes());
            }
            else
            {
                AuditLog.debug(logTag, "HMAC is already present");
            }

            // On success no data is set; only the success flag and code 61 change.
            result.setSuccess(true);
            result.setCode(61);
        }
        catch (LanriLorSDKException e)
        {
            // Only LanriLorSDKException is caught here; it maps to code 62 with the binding error
            // message.
            AuditLog.warn(logTag, "Exception occurred while registering SSO Session", e);
            result.setSuccess(false);
            result.setCode(62);
            result.setData(context.getString(R.string.awsdk_binding_error_message));
        }
        AuditLog.debug(logTag, "SSO Session Registration completed.");
        return result;
    }
}
