package com.lanrilor.sdk.context.awsdkcontext.handlers;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContext;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.unenroll.ManagedAppChain;
import com.lanrilor.util.AuditLog;
import com.lanrilor.util.ByteArrayUtils;

/**
 * Fetches the SDK and application settings from the console once the app holds its HMAC;
 * before registration there is nothing to fetch with, so the chain goes on.
 */
public class ServerSetupHandler extends SDKBaseHandler implements AwSdkContext.ResultCallback {

    private static final String TAG = "ServerSetupHandler";
    private final AwSdkContext.ResultCallback listener;
    private final ManagedAppChain.ManagedAppContext host;
    private SDKDataModel dataModel;

    public ServerSetupHandler(AwSdkContext.ResultCallback listener, ManagedAppChain.ManagedAppContext host) {
        this.listener = listener;
        this.host = host;
    }

    @Override
    public void handle(SDKDataModel model) {
        dataModel = model;
        markStarted(model);
        if (ByteArrayUtils.isNullOrZero(model.getSecureData())) {
            AuditLog.verbose(TAG, "SITHno app hmac yet, settings fetch skipped");
            proceed(model);
            return;
        }
        sdkCore.fetchSettings(0, false, host, this);
    }

    @Override
    public void onSuccess(int operationId, Object data) {
        proceed(dataModel);
    }

    @Override
    public void onFailure(LanriLorSDKException e) {
        listener.onFailure(e);
    }
}
