package com.lanrilor.sdk.context.awsdkcontext.handlers;

import com.lanrilor.login.AuthenticationResponse;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContext;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.util.AuditLog;

/**
 * Authenticates the entered credentials (user name and password, or a token) with the console.
 */
public class SessionStartHandler extends SDKBaseHandler implements AwSdkContext.ResultCallback {

    private static final String TAG = "SessionStartHandler";
    private final AwSdkContext.ResultCallback listener;
    private final AwSdkContext.EscrowCallback credentials;
    private SDKDataModel dataModel;

    public SessionStartHandler(AwSdkContext.ResultCallback listener, AwSdkContext.EscrowCallback credentials) {
        this.listener = listener;
        this.credentials = credentials;
    }

    @Override
    public void handle(SDKDataModel model) {
        dataModel = model;
        markStarted(model);
        try {
            sdkCore.validateCredentials(0, credentials, this);
        } catch (LanriLorSDKException e) {
            onFailure(e);
        }
    }

    @Override
    public void onSuccess(int operationId, Object data) {
        AuditLog.info(TAG, "SITHLogin: credentials accepted.");
        // validateCredentials stores the token in the SDK's shared model; the next step reads this chain's model
        dataModel.setAccessToken(((AuthenticationResponse) data).getToken());
        proceed(dataModel);
    }

    @Override
    public void onFailure(LanriLorSDKException e) {
        listener.onFailure(e);
    }
}
