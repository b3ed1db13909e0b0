package com.lanrilor.sdk.context.awsdkcontext.handlers;

import android.content.Context;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContext;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.util.AuditLog;

/**
 * Stops the chain when the console turned the app proxy on without saying which proxy to use.
 */
public class ProxyConfigHandler extends SDKBaseHandler {

    private static final String TAG = "ProxyConfigHandler";
    private final AwSdkContext.ResultCallback listener;
    private final Context context;

    public ProxyConfigHandler(AwSdkContext.ResultCallback listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void handle(SDKDataModel model) {
        markStarted(model);
        if (model.isProxyEnabled() && model.getProxyType() == null) {
            AuditLog.warn(TAG, "SITHproxy enabled without a proxy type");
            listener.onFailure(new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_NOT_ABLE_TO_FETCH_SDK_SETTING));
            return;
        }
        proceed(model);
    }
}
