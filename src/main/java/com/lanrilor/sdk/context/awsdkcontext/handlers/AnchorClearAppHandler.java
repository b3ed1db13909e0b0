/*
 * Asks an initialized SDK manager for an enterprise wipe, but only when the service is connected,
 * the device is enrolled and the binding package differs from the running app's package. handle
 * stores the model, records progress and starts initialization with operation id 1. The result
 * arrives through onSuccess or onFailed, and every path, including a caught exception, passes the
 * same stored model on to the next handler.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import android.content.Context;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKManager;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContext;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.util.AuditLog;

public class AnchorClearAppHandler extends SDKBaseHandler implements AwSdkContext.ResultCallback {

    private Context context;
    /**
     * Saved by handle so the asynchronous callbacks can pass it on.
     */
    private SDKDataModel dataModel;

    public AnchorClearAppHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onSuccess(int operationId, Object data) {
        SDKManager sdkManager = (SDKManager) data;
        try {
            //enterprise wipe is triggered only if
            //the anchor service is connected and enrolled
            //and the anchor app is not this app
            if (SDKManager.isServiceConnected() && sdkManager.isEnrolled()) {
                String anchorApp = SDKManager.getBindingPackageName(context);
                // A null binding package, or one equal to this app's package ignoring case, skips
                // the wipe but still reaches the log line below.
                if (anchorApp != null && !anchorApp.equalsIgnoreCase(context.getPackageName())) {
                    sdkManager.requestEnterpriseWipe();
                }
                AuditLog.error("SDKClearApp", "trigger anchor clear through sdk manager");
            }
        } catch (LanriLorSDKException e) {
            onFailed(e);
            // onFailed has already called proceed, so returning here keeps the model from being
            // passed on twice.
            return;
        }
        proceed(dataModel);
    }

    @Override
    public void onFailed(LanriLorSDKException e) {

        AuditLog.warn("SDKClearApp", " failed to trigger anchor clear through sdk manager");
        proceed(dataModel);
    }

    @Override
    public void handle(final SDKDataModel model) {
        dataModel = model;
        markStarted(model);
        // A fresh AwSdkContext is built here rather than using the inherited sdkCore field.
        AwSdkContext sdkCore = new AwSdkContext();
        sdkCore.initSdkManager(1, this, context);
    }
}
