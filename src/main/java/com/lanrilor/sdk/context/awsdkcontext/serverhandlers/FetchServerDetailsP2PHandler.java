/*
 * Requests server details over another app's P2P channel when the model is not yet managed and may
 * use the channel's context; otherwise it passes the model straight on. The request reports back
 * through this class's callbacks. On success the chain continues and the returned object is
 * ignored. On failure the error goes to the listener and this path ends.
 */
package com.lanrilor.sdk.context.awsdkcontext.serverhandlers;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContext;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;
import com.lanrilor.sdk.context.awsdkcontext.unenroll.ChainHost;
import com.lanrilor.sdk.p2p.ServerDetailsP2PChannel;
import com.lanrilor.util.AuditLog;

/**
 * Handler that fetches server details such as group id and server url over P2P channel.
 */
public class FetchServerDetailsP2PHandler extends SDKBaseHandler implements AwSdkContext.ResultCallback {

    private static final String TAG = "FetchSrvDetailsP2PHandl";
    private SDKDataModel dataModel;
    private ChainHost channel;
    private AwSdkContext.ResultCallback listener;

    public FetchServerDetailsP2PHandler(ChainHost channel, AwSdkContext.ResultCallback listener){
        this.listener = listener;
        this.channel = channel;
    }

    @Override
    public void onSuccess(int responseCode, Object object) {
        proceed(dataModel);
    }

    @Override
    public void onFailure(LanriLorSDKException e) {
        listener.onFailure(e);
    }

    @Override
    public void handle(SDKDataModel dataModel) {
        // Kept for onSuccess, which may run after handle returns and needs the same model to
        // continue.
        this.dataModel = dataModel;
        markStarted(dataModel);
        //Fetch from P2P channel if server details have not been obtained yet and common identity is enabled by the channel
        if(!dataModel.isManaged() && dataModel.canUseContext(channel.getContext())) {
            try {
                AuditLog.verbose(TAG, "SITHFetching server details from P2P channel");
                // Request code 1 identifies this call. The host comes from the server details
                // channel, and the result returns to onSuccess or onFailure.
                sdkCore.requestOverP2p(1, channel.getContext(), this, ServerDetailsP2PChannel.getHost());
            } catch (LanriLorSDKException e) {
                onFailure(e);
            }
        } else {
            AuditLog.verbose(TAG, "SITHServer details exists or common identity not enabled. Not fetching from P2P. Continuing with other handlers");
            proceed(dataModel);
        }
    }
}
