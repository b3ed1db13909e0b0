package com.lanrilor.sdk.context.awsdkcontext.handlers;

import android.content.Context;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContext;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;

/**
 * Validates the session's credentials at the server; a refusal stops the chain at the listener.
 */
public class SessionValidationHandler extends SDKBaseHandler implements AwSdkContext.ResultCallback {

    private final Context context;
    private final AwSdkContext.ResultCallback listener;
    private final AwSdkContext.EscrowCallback escrow;
    private final boolean syncFlag;
    private SDKDataModel dataModel;

    public SessionValidationHandler(Context context, AwSdkContext.ResultCallback listener,
                                    AwSdkContext.EscrowCallback escrow, boolean syncFlag) {
        this.context = context;
        this.listener = listener;
        this.escrow = escrow;
        this.syncFlag = syncFlag;
    }

    @Override
    public void onSuccess(int code, Object data) {
        proceed(dataModel);
    }

    @Override
    public void onFailure(LanriLorSDKException e) {
        listener.onFailure(e);
    }

    @Override
    public void handle(SDKDataModel model) {
        dataModel = model;
        markStarted(model);
        try {
            sdkCore.validateCredentials(0, escrow, this);
        } catch (LanriLorSDKException e) {
            onFailure(e);
        }
    }
}
