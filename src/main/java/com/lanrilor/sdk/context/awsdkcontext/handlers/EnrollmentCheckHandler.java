/*
 * Checks enrollment against the model's server port, but only when the model is not yet
 * initialized. A started check continues the chain from onSuccess, and a check that was not
 * started continues it at once. Any failure goes to the outer listener and stops the chain.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContext;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;

public class EnrollmentCheckHandler extends SDKBaseHandler implements AwSdkContext.ResultCallback {

    private SDKDataModel dataModel;
    private AwSdkContext.ResultCallback listener;

    public EnrollmentCheckHandler(AwSdkContext.ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(int operationId, Object data) {
        proceed(dataModel);
    }

    @Override
    public void onFailed(LanriLorSDKException e) {
        listener.onFailure(e);
    }

    @Override
    public void handle(final SDKDataModel model) {
        dataModel = model;
        markStarted(model);

        if (!dataModel.isInitialized()) {
            try {
                boolean operationStarted = sdkCore.checkEnrollment(0, model.getServerPort(), this);
                // When checkEnrollment returns false, the chain moves on here without waiting for
                // a callback.
                if (!operationStarted) {
                    proceed(model);
                }
            } catch (LanriLorSDKException e) {
                onFailed(e);
            }
        } else {
            proceed(model);
        }
    }
}
