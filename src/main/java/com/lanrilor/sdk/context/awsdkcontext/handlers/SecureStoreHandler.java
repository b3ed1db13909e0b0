package com.lanrilor.sdk.context.awsdkcontext.handlers;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContext;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.unenroll.ManagedAppChain;

/**
 * Checks that the SDK's secure preferences can be opened before anything is stored in them.
 */
public class SecureStoreHandler extends SDKBaseHandler {

    private final ManagedAppChain.ManagedAppContext host;
    private final AwSdkContext.ResultCallback listener;

    public SecureStoreHandler(ManagedAppChain.ManagedAppContext host, AwSdkContext.ResultCallback listener) {
        this.host = host;
        this.listener = listener;
    }

    @Override
    public void handle(SDKDataModel model) {
        markStarted(model);
        if (SDKContextManager.getInstance().getPreferences() == null) {
            listener.onFailure(new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_NOT_ABLE_TO_INITIALIZE));
            return;
        }
        proceed(model);
    }
}
