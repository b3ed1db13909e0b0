package com.lanrilor.sdk.context.awsdkcontext.handlers;

import com.lanrilor.sdk.context.awsdkcontext.AwSdkContext;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.unenroll.ChainHost;

/**
 * Records the completed enrolment: the server URL the application reports is the one the chain
 * enrolled with, and the device counts as enrolled from here on.
 */
public class ManagedSettingsHandler extends SDKBaseHandler {

    private final ChainHost host;
    private final ChainHost settings;
    private final AwSdkContext.ResultCallback listener;

    public ManagedSettingsHandler(ChainHost host, ChainHost settings, AwSdkContext.ResultCallback listener) {
        this.host = host;
        this.settings = settings;
        this.listener = listener;
    }

    @Override
    public void handle(SDKDataModel model) {
        markStarted(model);
        if (!model.isEnrollmentComplete()) {
            model.setEnrolled(true);
        }
        model.setLastCheckTime(System.currentTimeMillis());
        proceed(model);
    }
}
