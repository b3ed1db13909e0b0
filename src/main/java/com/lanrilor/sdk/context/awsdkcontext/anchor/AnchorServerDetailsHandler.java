/*
 * Reads server connection details and the SSO mode from the anchor app and writes them into the
 * shared SDKDataModel before passing control to the next step. handle stores the model, then
 * either proceeds at once or asks sdkCore to connect, and the connection result comes back through
 * onAnchorConnected or onFailure on this same object. onAnchorConnected first blocks
 * DEVICE_OWNER_COPE enrollment unless a config flag allows it, then copies the server URL, group
 * id, session id and last check time, and finally resolveSsoMode stores an access token marker.
 * When the anchor cannot be reached or reports no usable broker, fallbackToStandalone either
 * continues in standalone mode or ends the chain with SDK_NO_ANCHOR_APP_FAILED. handle must run
 * before any callback, since every callback reads the stored dataModel.
 */
package com.lanrilor.sdk.context.awsdkcontext.anchor;

import android.text.TextUtils;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.AnchorAppEnrollmentState;
import com.lanrilor.sdk.SDKManager;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.SsoSessionReturnCode;
import com.lanrilor.sdk.configuration.SecureChannelConfig;
import com.lanrilor.sdk.configuration.ConfigFlags;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContext;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;
import com.lanrilor.sdk.context.awsdkcontext.unenroll.ManagedAppChain.ManagedAppContext;
import com.lanrilor.util.AuditLog;

/**
 * Serves both as a chain step and as the result callback it hands to initSdkManager, so the anchor
 * connection result returns here.
 */
public class AnchorServerDetailsHandler extends SDKBaseHandler implements AwSdkContext.ResultCallback {
    private static final String LOG_TAG = "FetchSrvDetailsAnchor";

    private static final String HTTPS_PREFIX = "https://";
    private static final String HTTP_PREFIX = "http://";

    private SDKDataModel dataModel;
    /**
     * Decides whether an anchor failure continues in standalone mode or ends the chain with a
     * failure.
     */
    private boolean standaloneAllowed;
    private ManagedAppContext serverConnector;
    private AwSdkContext.ResultCallback callback;

    public AnchorServerDetailsHandler(ManagedAppContext serverConnector, AwSdkContext.ResultCallback callback, boolean standaloneAllowed) {
        this.serverConnector = serverConnector;
        this.standaloneAllowed = standaloneAllowed;
        this.callback = callback;
    }

    /**
     * The fallback cases return early because fallbackToStandalone proceeds or fails on its own;
     * continuing to the proceed call below would advance the chain twice.
     */
    private void resolveSsoMode(SDKManager anchorInterface) {
        SsoSessionReturnCode ssoMode = anchorInterface.getSSOStatus();
        AuditLog.info(LOG_TAG, "Login: resolve SSO mode, result code is: " + ssoMode);

        switch (ssoMode) {
            case BROKER_APP_NOT_AVAILABLE:
            case BROKER_APP_NOT_ENROLLED:
            case FAIL:
                fallbackToStandalone();
                return;
            case SUCCESS:
                dataModel.setAccessToken("sso");
                break;
            case SSO_MODE_DISABLED:
                dataModel.setAccessToken("ssoDisabled");
                AuditLog.verbose(LOG_TAG, "SITHSSO mode resolved to disabled");
                break;
        }

        proceed(dataModel);
    }

    /**
     * Reached both from a failed anchor connection and from an unusable SSO status, so both paths
     * share this one allow-or-fail rule.
     */
    private void fallbackToStandalone() {
        if (standaloneAllowed) {
            AuditLog.verbose(LOG_TAG, "SITHProceeding in standalone mode");
            dataModel.setAccessToken("standAlone");
            proceed(dataModel);
        } else {
            callback.onFailure(new LanriLorSDKException(SDKStatusCode.SDK_NO_ANCHOR_APP_FAILED));
        }
    }

    @Override
    public void onAnchorConnected(int nextStep, Object result) {
        SDKManager sdkManager = (SDKManager)result;
        try {
            SecureChannelConfig configInterface = (SecureChannelConfig) serverConnector.getConfiguration();
            ConfigFlags config = configInterface.getFlags();

            // A missing flags object counts as false, so COPE personal-side enrollment is blocked
            // unless the flag is explicitly set.
            boolean allowCopePersonalAppToEnroll = config != null && config.getBooleanFlag("allowCopePersonalSideEnrollment");

            Enum value = sdkManager.getAnchorAppEnrollmentStatus();
            if (value == AnchorAppEnrollmentState.DEVICE_OWNER_COPE && !allowCopePersonalAppToEnroll) {
                callback.onFailure(new LanriLorSDKException(SDKStatusCode.SDK_APP_NOT_ALLOWED_ON_COPE));
                return;
            }
        } catch (LanriLorSDKException ex) {
            AuditLog.warn(LOG_TAG, "Error retrieving enrollment status from Hub", ex);
        }

        try {
            String userID = sdkManager.getServerName();
            int port = sdkManager.getServerPort();

            if (!TextUtils.isEmpty(userID)) {
                userID = userID.toLowerCase().trim();
                if (!userID.startsWith(HTTPS_PREFIX) && !userID.startsWith(HTTP_PREFIX)) {
                    userID = HTTPS_PREFIX + userID;
                }
                if (port > 0 && port != 443 && port != 80) {
                    userID += ":" + port;
                }
                dataModel.setUsername(userID);
                dataModel.setServerSource(SDKDataModel.ServerSource.ANCHOR);
            }

            // Empty values are skipped so fields set earlier in the model are kept.
            String pin = sdkManager.getGroupId();
            String sessionID = sdkManager.getSecureAppInfo().fetchPrimaryValue();
            if (!TextUtils.isEmpty(pin)) {
                dataModel.setPinHash(pin);
            }

            if (!TextUtils.isEmpty(sessionID)) {
                dataModel.setSessionId(sessionID);
            }

            try {
                // A missing or non-numeric value makes parseLong throw NumberFormatException,
                // which is only logged and leaves the last check time as it was.
                long lastCheckTime = Long.parseLong(sdkManager.getSecureAppInfo().fetchSecondaryValue());
                dataModel.setLastCheckTime(lastCheckTime);
            } catch (NumberFormatException ex) {
                AuditLog.warn(LOG_TAG, "Login: NumberFormatException for user id.");
            }

            AuditLog.info(LOG_TAG, "Login: server details fetch successfully from anchor app.");
        } catch (LanriLorSDKException ex) {
            AuditLog.warn(LOG_TAG, "Login: error retrieving the data");
        }

        AuditLog.verbose(LOG_TAG, "SITHSuccessfully connected to anchor app");
        resolveSsoMode(sdkManager);
    }

    @Override
    public void onFailure(LanriLorSDKException sdkException) {
        fallbackToStandalone();
    }

    @Override
    public void handle(SDKDataModel dataModel) {
        this.dataModel = dataModel;
        markStarted(dataModel);
        // The anchor is skipped only when standalone mode is chosen and a server URL is already
        // known, because otherwise the server details would still be missing.
        if ("standAlone".equals(dataModel.getUserId()) && !TextUtils.isEmpty(dataModel.getServerUrl())) { // No need to call to anchor app for details in this case
            proceed(dataModel);
        } else {
            AuditLog.verbose(LOG_TAG, "SITHInitializing anchor app");
            sdkCore.initSdkManager(0, this, serverConnector.getConfiguration());
        }
    }
}
