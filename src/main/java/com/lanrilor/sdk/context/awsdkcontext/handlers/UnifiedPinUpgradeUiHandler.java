/*
 * Launches an upgrade UI for an uninitialized model that has no cached PIN token. With biometrics
 * available and a user id other than "standAlone", version 1 launches step 4 and version 2
 * launches step 7, and handle does not advance the chain itself. Every other case passes the model
 * straight on.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import android.content.Context;

import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinDependencies;
import com.lanrilor.keymanagement.unifiedpin.hwtoken.UnifiedPinToken;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContext;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.serverhandlers.ServerHandler;
import com.lanrilor.util.AuditLog;

public class UnifiedPinUpgradeUiHandler extends ServerHandler {
    private final String TAG12 = "UnifiedPinUpgradeUIHandler";

    private Context context;

    public UnifiedPinUpgradeUiHandler(Launcher launcher, AwSdkContext.ContextProvider anchorManager) {
        super(launcher);
        this.context = anchorManager.getContext();
    }

    @Override
    public void handle(SDKDataModel model) {
        dataModel = model;
        markStarted(model);
        // The context from the provider must implement UnifiedPinDependencies, or this cast throws
        // ClassCastException.
        UnifiedPinDependencies dependencies = (UnifiedPinDependencies) context;
        final UnifiedPinToken unifiedPinToken = dependencies.getHelper().getCachedToken();
        if (!model.isInitialized() && unifiedPinToken == null) {
            // Calling equals on the literal avoids a NullPointerException when the user id is
            // null, and a null id counts as not standalone.
            if (dataModel.getVersion() == 1 && model.isBiometricAvailable() && !"standAlone".equals(model.getUserId())) {
                // The first of these two calls passes one combined string and the second passes a
                // tag and a message.
                AuditLog.info(TAG12 + ": validate SSO for upgrade to passcode.");
                AuditLog.info(TAG12, "SITHSDK Initialization: UnifiedPinUpgradeUIHandler: validate SSO for upgrade to passcode.");
                launcher.launchStep(4, this);
            } else if (dataModel.getVersion() == 2 && model.isBiometricAvailable() && !"standAlone".equals(model.getUserId())) {
                AuditLog.info(TAG12 + ": validate SSO for upgrade to username password.");
                AuditLog.info(TAG12, "SITHSDK Initialization: UnifiedPinUpgradeUIHandler: validate SSO for upgrade to username password.");
                launcher.launchStep(7, this);
            } else {
                //If there's no need for upgrades, skip this step
                proceed(model);
            }

        } else {
            proceed(model);
        }
    }
}
