package com.lanrilor.util;

import android.content.Context;

import com.lanrilor.net.HttpRequestUrl;
import com.lanrilor.net.securechannel.SecureChannelSettings;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;

import org.koin.java.KoinJavaComponent;

/**
 * Builds addresses on the device-services host, the console server URL kept in the SDK's data
 * model.
 */
public class DeviceServiceUriBuilder
{
    public HttpRequestUrl createRequestUrl()
    {
        return HttpRequestUrl.parse(KoinJavaComponent.get(SDKDataModel.class).getServerUrl(), true);
    }

    /**
     * Settings naming the console server; no secure channel is set up here, so settings fetched
     * with them go as plain requests.
     */
    public SecureChannelSettings getSecureChannelSettings(Context context)
    {
        SecureChannelSettings settings = new SecureChannelSettings();
        settings.setServerUrl(KoinJavaComponent.get(SDKDataModel.class).getServerUrl());
        return settings;
    }
}
