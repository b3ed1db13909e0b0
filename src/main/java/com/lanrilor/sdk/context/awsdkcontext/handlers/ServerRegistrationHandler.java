package com.lanrilor.sdk.context.awsdkcontext.handlers;

import android.text.TextUtils;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContext;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.unenroll.ChainHost;

/**
 * Puts the server validated on the server screen into the model; with none known the chain
 * stops with SDK_CONTEXT_MANAGER_SERVER_URL_MUST_VALIDATE.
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
        if (TextUtils.isEmpty(model.getServerUrl())) {
            String serverUrl = AwSdkContext.getServerUrl();
            if (TextUtils.isEmpty(serverUrl)) {
                listener.onFailure(new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_MANAGER_SERVER_URL_MUST_VALIDATE));
                return;
            }
            model.setServerUrl(serverUrl);
        }
        proceed(model);
    }
}
