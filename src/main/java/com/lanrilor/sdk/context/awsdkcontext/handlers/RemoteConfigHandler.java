package com.lanrilor.sdk.context.awsdkcontext.handlers;

import com.lanrilor.sdk.context.awsdkcontext.AwSdkContext;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.unenroll.ChainHost;
import com.lanrilor.util.AuditLog;

/**
 * Fetches the application's own settings after login when the cached ones are older than the
 * application's threshold.
 */
public class RemoteConfigHandler extends SDKBaseHandler implements AwSdkContext.ResultCallback {

    private static final String TAG = "RemoteConfigHandler";
    private final ChainHost host;
    private final AwSdkContext.ResultCallback listener;
    private SDKDataModel dataModel;

    public RemoteConfigHandler(ChainHost host, AwSdkContext.ResultCallback listener) {
        this.host = host;
        this.listener = listener;
    }

    @Override
    public void handle(SDKDataModel model) {
        dataModel = model;
        markStarted(model);
        long age = System.currentTimeMillis() - model.getLastSyncTime();
        if (!model.isInitialized() || age <= host.getSettingsFetchThresholdTimeInMillis()) {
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
    public void onFailure(com.lanrilor.sdk.LanriLorSDKException e) {
        // Cached settings stay in use; the fetch is tried again on the next login.
        AuditLog.warn(TAG, "SITHapp settings fetch failed", e);
        proceed(dataModel);
    }
}
