/*
 * Asks the server at the model's URL to unenroll this device, sending the stored device UID and
 * the model's secure data. Success and failure both pass the model on, so a failed unenroll is
 * only logged as a warning and never stops the chain.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import android.content.Context;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContext;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.util.AuditLog;

public class ConsoleUnEnrollHandler extends SDKBaseHandler implements AwSdkContext.ResultCallback {

    private static final String TAG10 = "consoleUnEnrollHandler";
    private Context context;
    private SDKDataModel dataModel;

    public ConsoleUnEnrollHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onSuccess(int operationId, Object data) {
        proceed(dataModel);
    }

    @Override
    public void onFailed(LanriLorSDKException e) {
        AuditLog.warn(TAG10, "failed to unenroll from console", e);
        proceed(dataModel);
    }

    @Override
    public void handle(final SDKDataModel model) {
        dataModel = model;
        markStarted(model);
        // Operation id 0 is passed here but onSuccess does not check it.
        sdkCore.unenroll(0, context, model.getServerUrl(),
                LanriLorDevice.getAwDeviceUid(context), model.getSecureData(), this);
    }
}
