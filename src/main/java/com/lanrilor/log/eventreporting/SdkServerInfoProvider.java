package com.lanrilor.log.eventreporting;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.net.HMACHeader;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.service.locator.ServiceLocator;
import text.codepoint.TextShifter;

public class SdkServerInfoProvider implements ServerInfoProvider {

    private SDKDataModel sdkDataModel = ServiceLocator.get(SDKDataModel.class);
    private Context context;

    public SdkServerInfoProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    private SharedPreferences getPreferences() {
        return SDKContextManager.getInstance().getPreferences();
    }

    @Override
    public HMACHeader getHmacHeader() {
        return new HMACHeader(sdkDataModel.getSecureData(), context.getPackageName(), LanriLorDevice.getAwDeviceUid(context));
    }

    @Override
    public String getHost() {
        try {
            SharedPreferences preferences = getPreferences();
            Method method = SharedPreferences.class
                    .getMethod(TextShifter.shift("", '\u00c6', '\u000f', '\u0001'),
                    String.class, String.class);
            Object host;
            try {
                host = method.invoke(preferences, "host", "");
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            return (String) host;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Rethrows any throwable without having to declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
