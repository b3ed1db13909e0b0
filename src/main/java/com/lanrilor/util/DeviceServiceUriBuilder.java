package com.lanrilor.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.net.HttpRequestUrl;
import com.lanrilor.net.securechannel.SecureChannelSettings;
import com.lanrilor.net.securechannel.SecureChannelUtility;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.storage.PreferenceKeys;

import org.koin.java.KoinJavaComponent;

/**
 * Builds addresses on the device-services host, the console server URL kept in the SDK's data
 * model, and the secure channel to that host.
 */
public class DeviceServiceUriBuilder
{
    /** The channel set up last, shared by the beacon and the command thread until reset. */
    private static SecureChannelSettings secureChannel;

    public HttpRequestUrl createRequestUrl()
    {
        return HttpRequestUrl.parse(KoinJavaComponent.get(SDKDataModel.class).getServerUrl(), true);
    }

    /**
     * Returns the secure channel to the device-services host. It is set up (certificate request
     * and check-in) when none is kept or its secure URL was cleared from the preferences.
     */
    public SecureChannelSettings createSecureChannel(Context context)
    {
        synchronized (DeviceServiceUriBuilder.class) {
            SharedPreferences preferences = SDKContextManager.getInstance().getPreferences();
            if (secureChannel == null
                    || TextUtils.isEmpty(preferences.getString(PreferenceKeys.KEY_SECURE_CHANNEL_URL, ""))) {
                String serverUrl = createRequestUrl().getFullUrl();
                secureChannel = SecureChannelUtility.setup(serverUrl, LanriLorDevice.getAwDeviceUid(context),
                        context.getPackageName(), serverUrl, context.getAssets(), context);
                preferences.edit().putString(PreferenceKeys.KEY_SECURE_CHANNEL_URL, secureChannel.getSecureUrl()).apply();
            }
            return secureChannel;
        }
    }

    /**
     * Drops the kept secure channel, so the next createSecureChannel sets up a new one.
     */
    public void reset()
    {
        synchronized (DeviceServiceUriBuilder.class) {
            secureChannel = null;
            SDKContextManager.getInstance().getPreferences().edit().remove(PreferenceKeys.KEY_SECURE_CHANNEL_URL).apply();
        }
    }
}
