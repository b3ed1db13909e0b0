/*
 * Wraps a UnifiedPinInitializer around the managed app's context and the incoming model, and
 * starts it as soon as handle runs.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import android.content.Context;

import com.lanrilor.keymanagement.unifiedpin.UnifiedPinInitializer;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContext;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.unenroll.ManagedAppChain;

/**
 * Delegates to UnifiedPinInitializer. Success continues the chain with the same model, and failure
 * stops it at the outer listener.
 */
public class UnifiedPinCheckHandler extends SDKBaseHandler {
    /**
     * Only the Context is kept from the managed app context passed to the constructor.
     */
    private Context context;
    private AwSdkContext.ResultCallback listener;

    public UnifiedPinCheckHandler(final ManagedAppChain.ManagedAppContext context, AwSdkContext.ResultCallback listener) {
        this.context = context.getContext();
        this.listener = listener;
    }

    @Override
    public void handle(final SDKDataModel model) {
        markStarted(model);
        // The anonymous callback captures the model argument directly, because this class keeps no
        // model field; each handle call builds a new initializer.
        UnifiedPinInitializer unifiedPinFlow = new UnifiedPinInitializer(context, model, new AwSdkContext.ResultCallback() {
            @Override
            public void onSuccess(int operationId, Object data) {
                proceed(model);
            }

            @Override
            public void onFailed(LanriLorSDKException e) {
                listener.onFailure(e);
            }
        });

        unifiedPinFlow.start();
    }
}
