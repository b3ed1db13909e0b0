package com.lanrilor.sdk.context.awsdkcontext.handlers;

import android.text.TextUtils;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContext;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.unenroll.ChainHost;

/**
 * Hands the server URL that the server screens validated to the SDK context; without one the
 * chain stops.
 */
public class ServerRegistrationHandler extends SDKBaseHandler {

    private final ChainHost host;
    private final AwSdkContext.ResultCallback listener;

    public ServerRegistrationHandler(ChainHost host, AwSdkContext.ResultCallback listener) {
        this.host = host;
        this.listener = listener;
    }

    @Override
    public void handle(SDKDataModel model) {
        markStarted(model);
        String serverUrl = model.getServerUrl();
        if (TextUtils.isEmpty(serverUrl)) {
            if (host.getIsStandAloneAllowed()) {
                listener.onFailure(new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_MANAGER_SERVER_URL_MUST_VALIDATE));
            } else {
                listener.onFailure(new LanriLorSDKException(SDKStatusCode.SDK_NO_ANCHOR_APP_FAILED));
            }
            return;
        }
        SDKContextManager.getInstance().setServerUrl(serverUrl);
        proceed(model);
    }
}
