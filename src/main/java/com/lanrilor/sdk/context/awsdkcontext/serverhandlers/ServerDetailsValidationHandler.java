/*
 * Checks the server details already in the model against the server, sending the model's stored
 * credentials if there are any. On success, a non-empty last error is copied into the session id
 * and the model switches to offline mode before the chain continues. Failures go to the listener.
 */
package com.lanrilor.sdk.context.awsdkcontext.serverhandlers;

import android.text.TextUtils;

import androidx.core.util.Pair;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContext;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;
import com.lanrilor.util.AuditLog;

/**
 * Validates cached server details against server.
 */
public class ServerDetailsValidationHandler extends SDKBaseHandler implements AwSdkContext.ResultCallback {

    private static final String TAG = "ValidateServerDetailsHandler";
    private SDKDataModel dataModel;
    private AwSdkContext.ResultCallback listener;

    public ServerDetailsValidationHandler(AwSdkContext.ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(int responseCode, Object object) {
        AuditLog.verbose(TAG, "SITHValidation of server details passed");
        // Only a non-empty last error triggers offline mode; an empty or null one leaves the model
        // unchanged.
        if (!TextUtils.isEmpty(dataModel.getLastError())) {
            dataModel.setSessionId(dataModel.getLastError());
            dataModel.setOfflineMode(true);
        }
        proceed(dataModel);
    }

    @Override
    public void onFailure(LanriLorSDKException e) {
        listener.onFailure(e);
    }

    @Override
    public void handle(SDKDataModel dataModel) {
        this.dataModel = dataModel;
        markStarted(dataModel);
        try {
            Pair<String, String> credentials = dataModel.getCredentials();
            // Without stored credentials, the validation is sent with a null username and
            // password.
            String username = credentials != null ? credentials.first : null;
            String password = credentials != null ? credentials.second : null;
            sdkCore.validateServerDetails(1, username, password, this);
        } catch (LanriLorSDKException e) {
            onFailure(e);
        }
    }
}
