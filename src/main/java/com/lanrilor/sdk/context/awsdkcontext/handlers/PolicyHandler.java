package com.lanrilor.sdk.context.awsdkcontext.handlers;

import android.content.Context;

import com.lanrilor.login.LoginSettingsHelper;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;

/**
 * Applies the passcode and authentication policy of the fetched settings before the passcode
 * screen reads it.
 */
public class PolicyHandler extends SDKBaseHandler {

    private final Context context;

    public PolicyHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handle(SDKDataModel model) {
        markStarted(model);
        LoginSettingsHelper settings = model.getLoginSettings();
        if (settings != null) {
            model.setBiometricEnabled(settings.getBiometricMode() != 0);
        }
        proceed(model);
    }
}
