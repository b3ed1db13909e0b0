package com.lanrilor.sdk.context.awsdkcontext.handlers;

import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.serverhandlers.ServerHandler;
import com.lanrilor.util.AuditLog;

/**
 * Opens the EULA screen when the console holds a EULA that the user has not accepted yet.
 */
public class ProfileHandler extends ServerHandler {

    private static final String TAG = "ProfileHandler";

    public ProfileHandler(Launcher launcher) {
        super(launcher);
    }

    @Override
    public void handle(SDKDataModel model) {
        dataModel = model;
        markStarted(model);
        if (model.getEulaDetails() != null && !model.isEulaAccepted()) {
            AuditLog.info(TAG, "Login: start eula activity.");
            launcher.launchStep(STEP_2, this);
        } else {
            proceed(model);
        }
    }
}
