/*
 * Looks up server details from an email address through the SDK core's auto discovery, writes the
 * result into the model and continues the chain. Success and failure both arrive through this
 * class's own callbacks. A failure, whether thrown by the request or reported later, goes to the
 * listener, and the chain does not continue.
 */
package com.lanrilor.sdk.context.awsdkcontext.serverhandlers;

import androidx.core.util.Pair;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContext;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;
import com.lanrilor.util.AuditLog;

/**
 * Handler that fetches server details such as group id and server url by querying an auto discovery service.
 */
public class EmailAutoDiscoveryHandler extends SDKBaseHandler implements AwSdkContext.ResultCallback {

    private static final String TAG = "ValidateEmailHandler";
    private SDKDataModel dataModel;
    private String email;
    private AwSdkContext.ResultCallback listener;

    public EmailAutoDiscoveryHandler(AwSdkContext.ResultCallback listener, String email) {
        this.listener = listener;
        this.email = email;
    }

    @Override
    public void onSuccess(int responseCode, Object object) {
        AuditLog.verbose(TAG, "SITHFetched server details from email auto discovery");
        // The result must be a pair of server URL and group id; any other type fails this cast.
        Pair<String, String> serverDetails = (Pair<String, String>) object;
        AuditLog.info(TAG, "srv: " + serverDetails.first + ", group id: " + serverDetails.second);
        dataModel.putString(serverDetails.first, serverDetails.second);
        dataModel.setDeviceToken(email);
        proceed(dataModel);
    }

    @Override
    public void onFailure(LanriLorSDKException e) {
        AuditLog.verbose(TAG, "SITHAuto discovery failed");
        listener.onFailure(e);
    }

    @Override
    public void handle(SDKDataModel dataModel) {
        // Saved before the request so that onSuccess, which may run after handle returns, has a
        // model to fill.
        this.dataModel = dataModel;
        try {
            sdkCore.autoDiscover(1, email, this);
        } catch (LanriLorSDKException e) {
            onFailure(e);
        }
    }
}
