/*
 * Decides whether to show an authentication UI. When the model is not initialized, its version is
 * nonzero and no cached PIN token exists, it launches step 3 for version 1 or step 1 << 0 for any
 * other version, and handle does not advance the chain itself. Otherwise it passes the model on,
 * first marking compliance for an uninitialized, app-locked version 2 model.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import android.content.Context;

import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinDependencies;
import com.lanrilor.keymanagement.unifiedpin.hwtoken.UnifiedPinToken;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.serverhandlers.ServerHandler;
import com.lanrilor.sdk.context.awsdkcontext.unenroll.ChainHost;
import com.lanrilor.util.AuditLog;

public class PasscodeUiHandler extends ServerHandler {

    private static final String TAG6 = "PasscodeUiHandler";
    private Context context;

    public PasscodeUiHandler(Launcher launcher, ChainHost anchorManager) {
        super(launcher);
        // Keeps the application context rather than the given context, so the cast in handle runs
        // against the application object.
        this.context = anchorManager.getContext().getApplicationContext();
    }

    @Override
    public void handle(SDKDataModel model) {
        dataModel = model;
        markStarted(model);
        // The application context must implement UnifiedPinDependencies; otherwise this cast
        // throws ClassCastException.
        UnifiedPinDependencies unifiedPinDependencies = (UnifiedPinDependencies) context;
        final UnifiedPinToken unifiedPinToken = unifiedPinDependencies.getHelper().getCachedToken();
        AuditLog.info(TAG6, "SITHLogin: Initializing passcode handler.");
        if (!model.isInitialized() && model.getVersion() != 0 && unifiedPinToken == null) {
            AuditLog.info(TAG6, "SITHLogin: start authentication activity.");

            if (model.getVersion() == 1) {
                AuditLog.info(TAG6, "Login: start passcode activity.");
                launcher.launchStep(3, this);
            } else {
                launcher.launchStep(1 << 0, this);
            }
        } else {
            if (!model.isInitialized() && model.isAppLocked() && model.getVersion() == 2) {
                AuditLog.info(TAG6, "SITHLogin: User is authenticated.");
                model.setCompliance(true, true);
            }

            proceed(model);
        }
    }
}
