/*
 * Registers this app through the anchor app in two asynchronous operations: initialization with id
 * 1, then registration with id 2, started from the first one's success callback. It runs only when
 * the model's enrollment is complete and otherwise passes the model on. ignoreFailure decides
 * whether a failure at either stage continues the chain or stops it at the outer listener.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import android.content.Context;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContext;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.util.AuditLog;

public class RegisterByAnchorHandler extends SDKBaseHandler implements AwSdkContext.ResultCallback {

    private final static String TAG7 = "RegisterByAnchorHandler";
    private SDKDataModel dataModel;
    private AwSdkContext.ResultCallback listener;
    /**
     * Set at construction; when true, every failure becomes a logged continue.
     */
    private boolean ignoreFailure;
    private Context context;

    public RegisterByAnchorHandler(AwSdkContext.ResultCallback listener, boolean ignoreFailure, Context context) {
        this.listener = listener;
        this.ignoreFailure = ignoreFailure;
        this.context = context;
    }

    @Override
    public void onSuccess(int operationId, Object data) {
        if (operationId == 1) {
            try {
                AuditLog.verbose(TAG7, "SITHAnchor app initialized. Registering by anchor app.");
                // The second operation reuses this handler as its callback, so its result comes
                // back into onSuccess with id 2.
                sdkCore.registerByAnchor(2, this);
            } catch (LanriLorSDKException e) {
                onFailed(e);
            }
        } else if (operationId == 2) {
            AuditLog.verbose(TAG7, "SITHApp registration by anchor app successful");
            proceed(dataModel);
        }
    }

    @Override
    public void onFailed(LanriLorSDKException e) {
        if (ignoreFailure) {
            AuditLog.verbose(TAG7, "SITHRegistration by anchor app failed. Continuing");
            proceed(dataModel);
        } else {
            listener.onFailure(e);
        }
    }

    @Override
    public void handle(final SDKDataModel model) {
        this.dataModel = model;
        markStarted(model);
        if (dataModel.isEnrollmentComplete()) {
            sdkCore.initSdkManager(1, this, context);
        } else {
            proceed(model);
        }
    }
}
