/*
 * Fetches the device UID through an SDK manager and saves it with the managed app context. handle
 * skips the fetch when the model reports compatibility with that context; otherwise it starts
 * initialization with operation id 0, and the result arrives in onSuccess or onFailed. A UID that
 * cannot be read is logged as an init failure, and the chain still continues with the stored
 * model.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKManager;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContext;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.unenroll.ManagedAppChain;
import com.lanrilor.util.AuditLog;

public class AwDeviceIdHandler extends SDKBaseHandler implements AwSdkContext.ResultCallback {
    private static final String TAG9 = "AWDeviceIDHandler";
    private ManagedAppChain.ManagedAppContext anchorContext;
    private SDKDataModel dataModel;

    public AwDeviceIdHandler(ManagedAppChain.ManagedAppContext anchorContext) {
        this.anchorContext = anchorContext;
    }

    @Override
    public void onSuccess(int operationId, Object data) {

        // Callbacks with any other operation id are ignored and do not advance the chain.
        if (operationId == 0) {
            SDKManager sdkManager = (SDKManager) data;
            try {
                String deviceUid = sdkManager.getDeviceUid();
                AuditLog.verbose(TAG9, "SITHgot deviceUID from Anchor");
                LanriLorDevice.saveDeviceUid(anchorContext.getContext(), deviceUid);

                // proceed sits inside the try, so a read failure reaches the chain only once,
                // through onFailed.
                proceed(dataModel);
            } catch (LanriLorSDKException e) {
                onFailed(e);
            }
        }
    }

    @Override
    public void onFailed(LanriLorSDKException e) {
        AuditLog.verbose(TAG9, "SITHAnchor App init failed");
        proceed(dataModel);
    }

    @Override
    public void handle(final SDKDataModel model) {
        dataModel = model;
        markStarted(model);
        if (model.isCompatibleWith(anchorContext.getContext())) {
            proceed(model);
        } else {
            sdkCore.initSdkManager(0, this, anchorContext.getContext());
        }
    }

    @Override
    public void proceed(SDKDataModel model) {
        /**
         * Please don't modify the default behavior of this method
         */
        super.proceed(model);
    }
}
