/*
 * Feeds server details into a shared data model in one of three ways: a token through email
 * auto-discovery, a QR code, or a stored key and value. Each way is followed by
 * ServerDetailsValidationHandler and a final step. The final step reports success code 1 with the
 * model's credentials to the weakly held caller callback, and failures reach the caller the same
 * way. The model is a single field, so values from earlier calls stay in it for later ones.
 */
package com.lanrilor.sdk.context.awsdkcontext.unenroll;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContext;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModelImpl;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;
import com.lanrilor.sdk.context.awsdkcontext.serverhandlers.EmailAutoDiscoveryHandler;
import com.lanrilor.sdk.context.awsdkcontext.serverhandlers.QrCodeServerDetailsHandler;
import com.lanrilor.sdk.context.awsdkcontext.serverhandlers.ServerDetailsValidationHandler;

import java.lang.ref.WeakReference;

public class ValueChain {

    private WeakReference<AwSdkContext.ResultCallback> callbackRef;
    private SDKDataModel dataModel;

    /**
     * Sink for the handlers. Inside onFailure, the local variable named callback shadows this
     * field and holds the caller's callback.
     */
    private AwSdkContext.ResultCallback callback = new AwSdkContext.ResultCallback() {
        @Override
        public void onResult(int code, Object info) {
            //do nothing
        }

        @Override
        public void onFailure(LanriLorSDKException exception) {
            AwSdkContext.ResultCallback callback = callbackRef.get();
            if (callback != null) {
                callback.onFailure(exception);
            }
        }
    };

    private SDKBaseHandler chainStep = new SDKBaseHandler() {
        @Override
        public void handle(SDKDataModel dataModel) {
            AwSdkContext.ResultCallback callback = callbackRef.get();
            if (callback != null) {
                callback.onSuccess(1, dataModel.getCredentials());
            }
        }
    };

    public ValueChain(AwSdkContext.ResultCallback callback) {
        callbackRef = new WeakReference<>(callback);
        dataModel = new SDKDataModelImpl();
    }

    public void startWithToken(String token) {
        new EmailAutoDiscoveryHandler(callback, token)
                .setNext(new ServerDetailsValidationHandler(callback)
                        .setNext(chainStep)).handle(dataModel);
    }

    /**
     * Stores the pair directly and skips discovery, going straight to validation.
     */
    public void saveAndStart(String key, String value) {
        dataModel.putString(key, value);
        new ServerDetailsValidationHandler(callback)
                .setNext(chainStep).handle(dataModel);
    }


    public void startWithCode(String qrCode) {
        new QrCodeServerDetailsHandler(callback, qrCode)
                .setNext(new ServerDetailsValidationHandler(callback)
                        .setNext(chainStep)).handle(dataModel);
    }
}
