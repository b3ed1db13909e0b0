package com.lanrilor.sdk.context.awsdkcontext.handlers;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContext;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.unenroll.ManagedAppChain;

/**
 * A managed app is provisioned by its broker or by a standalone login; one that is neither, and
 * may not run standalone, stops here.
 */
public class ProvisionHandler extends SDKBaseHandler {

    private final ManagedAppChain.ManagedAppContext host;
    private final AwSdkContext.ResultCallback listener;

    public ProvisionHandler(ManagedAppChain.ManagedAppContext host, AwSdkContext.ResultCallback listener) {
        this.host = host;
        this.listener = listener;
    }

    @Override
    public void handle(SDKDataModel model) {
        markStarted(model);
        if (!model.isProvisioned() && !model.isInitialized() && !model.isManaged()) {
            listener.onFailure(new LanriLorSDKException(SDKStatusCode.SDK_RES_DEVICE_NOT_ENROLLED));
            return;
        }
        proceed(model);
    }
}
