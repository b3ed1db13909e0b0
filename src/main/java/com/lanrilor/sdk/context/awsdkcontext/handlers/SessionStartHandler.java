package com.lanrilor.sdk.context.awsdkcontext.handlers;

import com.lanrilor.sdk.context.awsdkcontext.AwSdkContext;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;

/**
 * First step of a session: the model takes the user signing in.
 */
public class SessionStartHandler extends SDKBaseHandler {

    private final AwSdkContext.ResultCallback listener;
    private final AwSdkContext.EscrowCallback escrow;

    public SessionStartHandler(AwSdkContext.ResultCallback listener, AwSdkContext.EscrowCallback escrow) {
        this.listener = listener;
        this.escrow = escrow;
    }

    @Override
    public void handle(SDKDataModel model) {
        markStarted(model);
        model.setUsername(escrow.getCredentials().getUsername());
        proceed(model);
    }
}
