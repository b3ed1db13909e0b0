package com.lanrilor.sdk.context.awsdkcontext.handlers;

import android.content.Context;
import android.text.TextUtils;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContext;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;

/**
 * Accepts the session the console granted: its token must be present. With syncFlag set, the
 * settings are fetched for the new session before the chain goes on.
 */
public class SessionValidationHandler extends SDKBaseHandler implements AwSdkContext.ResultCallback {

    private final Context context;
    private final AwSdkContext.ResultCallback listener;
    private final AwSdkContext.EscrowCallback credentials;
    private final boolean syncFlag;
    private SDKDataModel dataModel;

    public SessionValidationHandler(Context context, AwSdkContext.ResultCallback listener,
                                    AwSdkContext.EscrowCallback credentials, boolean syncFlag) {
        this.context = context;
        this.listener = listener;
        this.credentials = credentials;
        this.syncFlag = syncFlag;
    }

    @Override
    public void handle(SDKDataModel model) {
        dataModel = model;
        markStarted(model);
        if (TextUtils.isEmpty(model.getAccessToken())) {
            model.setTokenValid(false);
            listener.onFailure(new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_CREDENTIALS_VALIDATION_FAILED));
            return;
        }
        model.setTokenValid(true);
        if (syncFlag && context instanceof AwSdkContext.ErrorSink) {
            sdkCore.fetchSettings(0, true, (AwSdkContext.ErrorSink) context, this);
        } else {
            proceed(model);
        }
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
