/*
 * For unmanaged models, hands control to the auto discovery UI step and resumes the chain when
 * that step calls back; managed models pass straight through to the next handler.
 */
package com.lanrilor.sdk.context.awsdkcontext.serverhandlers;

import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.util.AuditLog;

public class AutoDiscoveryUiHandler extends ServerHandler {

    private static final String TAG = "AutoDiscoveryUiHandler";

    public AutoDiscoveryUiHandler(Launcher launcher) {
        super(launcher);
    }

    @Override
    public void handle(SDKDataModel dataModel) {
        // Stored so the inherited proceed() can forward this same model once the UI step returns.
        this.dataModel = dataModel;
        markStarted(dataModel);
        if (!dataModel.isManaged()) {
            AuditLog.info(TAG, "Login: start auto discovery details activity ui.");
            launcher.launchStep(STEP_6, this);
        } else {
            proceed(dataModel);
        }
    }
}
