/*
 * Runs a DelayHandler followed by a step that reports success code 1, using a fresh data model
 * built without a context. Failures from the handler are forwarded to the weakly held caller
 * callback.
 */
package com.lanrilor.sdk.context.awsdkcontext.unenroll;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContext;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModelImpl;
import com.lanrilor.sdk.context.awsdkcontext.handlers.DelayHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;

import java.lang.ref.WeakReference;

public class ServerInfoChain {

    private SDKDataModel dataModel;
    private WeakReference<AwSdkContext.ResultCallback> callbackRef;
    private SDKBaseHandler completionStep = new SDKBaseHandler() {
        @Override
        public void handle(SDKDataModel dataModel) {
            AwSdkContext.ResultCallback callback = callbackRef.get();
            if (callback != null) {
                callback.onSuccess(1, null);
            }
        }
    };
    /**
     * Sink for the delay handler: results are ignored and only failures reach the caller.
     */
    private AwSdkContext.ResultCallback innerCallback = new AwSdkContext.ResultCallback() {
        @Override
        public void onResult(int code, Object info) {
        }

        @Override
        public void onFailure(LanriLorSDKException exception) {
            AwSdkContext.ResultCallback callback = callbackRef.get();
            if (callback != null) {
                callback.onFailure(exception);
            }
        }
    };

    public ServerInfoChain(AwSdkContext.ResultCallback callback) {
        callbackRef = new WeakReference<AwSdkContext.ResultCallback>(callback);
        dataModel = new SDKDataModelImpl();
    }

    /**
     * The delay value passed to DelayHandler is the model's EULA details content ID, read when
     * start runs.
     */
    private long getTimeout() {
        return dataModel.getEulaDetails().getContentId();
    }

    /**
     * Returns the EULA details content string from the same model.
     */
    public String getServerAddress() {
        return dataModel.getEulaDetails().getContent();
    }

    public void start() {
        new DelayHandler(innerCallback, getTimeout())
                .setNext(completionStep)
                .handle(dataModel);
    }

}
