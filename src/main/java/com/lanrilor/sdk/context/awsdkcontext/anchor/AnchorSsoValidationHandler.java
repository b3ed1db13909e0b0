/*
 * Decides whether the anchor app has to validate the SSO session before login continues. handle
 * reads the user id set by earlier steps: "ssoDisabled" proceeds, "standAlone" proceeds unless the
 * anchor is required, and any other value, including empty, connects to the anchor through
 * sdkCore. onAnchorConnected then launches launcher step 4 when the SSO session is not valid and
 * the data model is not active, otherwise it proceeds. Every error ends in the supplied callback.
 */
package com.lanrilor.sdk.context.awsdkcontext.anchor;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKManager;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContext;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.serverhandlers.ServerHandler;
import com.lanrilor.sdk.context.awsdkcontext.unenroll.ManagedAppChain.ManagedAppContext;
import com.lanrilor.util.AuditLog;

public class AnchorSsoValidationHandler extends ServerHandler implements AwSdkContext.ResultCallback {
    private static final String LOG_TAG = "AnchorSSOValidationUiHandler";

    private ManagedAppContext ssoSessionHelper;
    private AwSdkContext.ResultCallback callback;

    private boolean anchorRequired;

    public AnchorSsoValidationHandler(AwSdkContext.ResultCallback callback, ManagedAppContext ssoSessionHelper, Launcher launcher, boolean anchorRequired) {
        super(launcher);
        this.callback = callback;
        this.ssoSessionHelper = ssoSessionHelper;
        this.anchorRequired = anchorRequired;
    }

    private void validateSsoSession(SDKManager sdkManager) {
        try {
            // The validation step launches only when both checks fail; a valid session or an
            // active model is enough to continue.
            if (!sdkManager.isSSOSessionValid() && !dataModel.isActive()) {
                AuditLog.info(LOG_TAG, "Login: Call anchor app validation UI");
                launcher.launchStep(4, this);
            } else {
                proceed(dataModel);
            }
        } catch (LanriLorSDKException e) {
            onFailure(e);
        }
    }

    @Override
    public void onAnchorConnected(int nextStep, Object sdkManager) {
        validateSsoSession((SDKManager)sdkManager);
    }

    @Override
    public void onFailure(LanriLorSDKException sdkException) {
        callback.onFailure(sdkException);
    }

    @Override
    public void handle(SDKDataModel dataModel) {
        this.dataModel = dataModel;
        markStarted(dataModel);
        String userID = dataModel.getUserId();

        // userID must be non-null, since a switch on a null String throws NullPointerException.
        switch (userID) {
            case "": // No UserID, do anchor app specific verification
            default: // SSO mode: the anchor app validates the session too
                sdkCore.initSdkManager(0, this, ssoSessionHelper.getConfiguration());
                break;
            case "ssoDisabled":
            case "standAlone":
                // "ssoDisabled" makes the first test true and proceeds; "standAlone" proceeds only
                // when anchorRequired is false.
                if (!userID.equals("standAlone") || !anchorRequired) {
                    proceed(dataModel);
                } else {
                    onFailure(new LanriLorSDKException(SDKStatusCode.SDK_NO_ANCHOR_APP_FAILED));
                }
                break;
        }
    }
}
