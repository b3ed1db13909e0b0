/*
 * Launches the UI step with id 1 << 0 when the model is not yet provisioned, handing itself to the
 * launcher; otherwise it logs and passes the model straight to the next handler.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.serverhandlers.ServerHandler;
import com.lanrilor.util.AuditLog;

public class AnchorSsoRecoverUiHandler extends ServerHandler {

    private static final String TAG11 = "AnchorSSORecoverUiHandl";

    public AnchorSsoRecoverUiHandler(Launcher launcher) {
        super(launcher);
    }

    @Override
    public void handle(SDKDataModel model) {
        dataModel = model;
        markStarted(model);
        if (!dataModel.isProvisioned()) {
            launcher.launchStep(1 << 0, this);
        } else {
            AuditLog.verbose(TAG11, "SITHApp is already registered. Skipping authentication");
            proceed(model);
        }
    }
}
