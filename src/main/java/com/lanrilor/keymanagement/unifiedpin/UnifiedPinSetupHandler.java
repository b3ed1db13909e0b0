package com.lanrilor.keymanagement.unifiedpin;

import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinDependencies;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContext;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.serverhandlers.ServerHandler;
import com.lanrilor.sdk.context.awsdkcontext.unenroll.ChainHost;
import com.lanrilor.util.AuditLog;

/**
 * When another app of the same user already holds a unified PIN token, this app is set up from it
 * (step 8) instead of asking for a login of its own.
 */
public class UnifiedPinSetupHandler extends ServerHandler {

    private static final String TAG = "UnifiedPinSetupHandler";
    private final AwSdkContext.ResultCallback listener;
    private final ChainHost host;

    public UnifiedPinSetupHandler(Launcher launcher, AwSdkContext.ResultCallback listener, ChainHost host) {
        super(launcher);
        this.listener = listener;
        this.host = host;
    }

    @Override
    public void handle(SDKDataModel model) {
        dataModel = model;
        markStarted(model);
        if (!model.isInitialized() && host.getContext() instanceof UnifiedPinDependencies
                && ((UnifiedPinDependencies) host.getContext()).getHelper().getCachedToken() != null) {
            AuditLog.info(TAG, "SITHLogin: unified pin token found, init from other app.");
            launcher.launchStep(STEP_8, this);
        } else {
            proceed(model);
        }
    }
}
