package com.lanrilor.util;

import com.lanrilor.net.HttpRequestUrl;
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
}
