/*
 * Runs a EULA check with operation id 1 when the model is ready and skips it otherwise. Success
 * continues the chain. A failure continues it only if the model is already initialized; otherwise
 * the exception goes to the outer listener and the chain stops.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContext;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.util.AuditLog;

public class CheckEulaHandler extends SDKBaseHandler implements AwSdkContext.ResultCallback {
    private static final String TAG13 = "CheckEulaHandler";
    private AwSdkContext.ResultCallback listener;

    private SDKDataModel dataModel;

    public CheckEulaHandler(AwSdkContext.ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(int operationId, Object data) {
        proceed(dataModel);
    }

    @Override
    public void onFailed(LanriLorSDKException e) {
        if (dataModel.isInitialized()) {
            proceed(dataModel);
        } else {
            listener.onFailure(e);
        }
    }

    @Override
    public void handle(final SDKDataModel model) {
        try {
            dataModel = model;
            markStarted(model);
            if (model.isReady()) {
                AuditLog.verbose(TAG13, "SITHEula Check start");
                // checkEula may throw synchronously; the catch below routes that through the same
                // onFailed path as an asynchronous failure.
                sdkCore.checkEula(1, this);
            } else {
                proceed(model);
            }
        } catch (LanriLorSDKException e) {
            onFailed(e);
        }
    }
}
