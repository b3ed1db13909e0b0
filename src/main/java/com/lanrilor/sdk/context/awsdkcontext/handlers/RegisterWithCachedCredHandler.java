/*
 * Silently refreshes the stored token by validating cached credentials. Only an unprovisioned
 * model with a nonempty environment and passcode is sent. When the validation result is an
 * AuthenticationResponse, its token becomes the model's secure data. Every outcome, including
 * other result types, a thrown exception or an asynchronous failure, passes the model on, so this
 * step never stops the chain.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import android.text.TextUtils;

import com.lanrilor.login.AuthenticationResponse;
import com.lanrilor.login.LoginCredentials;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContext;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.util.ArrayUtils;
import com.lanrilor.util.AuditLog;

public class RegisterWithCachedCredHandler extends SDKBaseHandler implements AwSdkContext.ResultCallback {
    private static final String TAG8 = "RegisterWithCachedCredH";
    private SDKDataModel dataModel;

    @Override
    public void onSuccess(int operationId, Object data) {
        if (data instanceof AuthenticationResponse) {
            AuthenticationResponse loginResponse = (AuthenticationResponse) data;
            // getBytes with no argument encodes the token with the platform default charset.
            dataModel.setSecureData(loginResponse.getToken().getBytes());
        }

        proceed(dataModel);
    }

    @Override
    public void onFailed(LanriLorSDKException e) {
        AuditLog.warn(TAG8, "failed to validate creds to refresh Token silently", e);
        proceed(dataModel);
    }

    @Override
    public void handle(final SDKDataModel model) {
        dataModel = model;
        markStarted(model);

        String enterprise = model.getEnvironment();
        char[] password = model.getPasscode();
        // TextUtils.isEmpty treats null and an empty string alike, so a missing environment also
        // skips the request.
        if (!model.isProvisioned() && !TextUtils.isEmpty(enterprise) && !ArrayUtils.isEmpty(password)) {
            LoginCredentials loginCredentials = new LoginCredentials(enterprise, password);
            AwSdkContext.EscrowCallback callback = new AwSdkContext.EscrowCallback(loginCredentials, 2);
            try {
                sdkCore.validateCredentials(0, callback, this);
            } catch (LanriLorSDKException e) {
                AuditLog.warn(TAG8, "failed to validate creds to refresh Token silently; " + e.getMessage());
                proceed(model);
            }
        } else {
            proceed(model);
        }
    }
}
