/*
 * Waits timeoutMillis through sdkCore.delay before passing the model on. Any failure, thrown or
 * delivered, goes to the outer listener, which stops the chain.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContext;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;

public class DelayHandler extends SDKBaseHandler implements AwSdkContext.ResultCallback {

    private SDKDataModel dataModel;
    private AwSdkContext.ResultCallback listener;
    private long timeoutMillis;

    public DelayHandler(AwSdkContext.ResultCallback listener, long timeoutMillis) {
        this.listener = listener;
        this.timeoutMillis = timeoutMillis;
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
        // Unlike the other steps, handle does not call markStarted, so the step count is not
        // raised and, on a fresh handler, proceed logs no elapsed time.
        dataModel = model;

        try {
            sdkCore.delay(0, timeoutMillis, this);
        } catch (LanriLorSDKException e) {
            onFailed(e);
        }

    }
}
