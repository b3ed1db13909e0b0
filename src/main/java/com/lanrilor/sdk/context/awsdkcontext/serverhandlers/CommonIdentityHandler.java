/*
 * When the model reports permission for the chain's context, launches step 1 and waits for it to
 * call back; otherwise enables biometrics on the model and continues the chain at once.
 */
package com.lanrilor.sdk.context.awsdkcontext.serverhandlers;

import com.lanrilor.sdk.context.awsdkcontext.AwSdkContext;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;

public class CommonIdentityHandler extends ServerHandler {

    private AwSdkContext.ChainContext chainContext;

    public CommonIdentityHandler(ServerHandler.Launcher launcher, AwSdkContext.ChainContext chainContext) {
        super(launcher);
        this.chainContext = chainContext;
    }

    @Override
    public void handle(SDKDataModel dataModel) {
        // Stored for the inherited proceed(), which runs after step 1 finishes.
        this.dataModel = dataModel;
        markStarted(dataModel);
        if(dataModel.hasPermission(chainContext.getContext())) {
            launcher.launchStep(STEP_1, this);
        } else {
            dataModel.setBiometricEnabled(true);
            proceed(dataModel);
        }
    }
}
