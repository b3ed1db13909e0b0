/*
 * When an uninitialized model is pending sync and biometrics are available, handle starts a P2P
 * data sync and then waits on DefaultQueue for a PIN token from the unified PIN service.
 * handleTokenResult receives the token. A null token continues the chain. A token missing rs1, or
 * wrapped with unexpired metadata, launches the other app's init step. Any other token is stored
 * through the context's helper before the chain continues. The overriding no-argument proceed
 * repeats the token request instead of advancing.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import android.content.Context;

import androidx.annotation.VisibleForTesting;

import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinDependencies;
import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinService2;
import com.lanrilor.keymanagement.unifiedpin.hwtoken.UnifiedPinToken;
import com.lanrilor.login.LoginSettingsHelper;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.serverhandlers.ServerHandler;
import com.lanrilor.sdk.context.awsdkcontext.unenroll.ManagedAppChain;
import com.lanrilor.sdk.p2p.P2PDataSync;
import com.lanrilor.sdk.p2p.P2PSettingsProvider;
import com.lanrilor.util.AuditLog;

import app.task.DefaultQueue;
import app.task.SuccessCallback;

/**
 * Requests a token over the P2P channel. A token that can be used is stored, otherwise the other app's init UI is launched.
 */
public class PbeChannelChangeHandler extends ServerHandler {

    private Context context;

    public PbeChannelChangeHandler(Launcher launcher, ManagedAppChain.ManagedAppContext managedAppContext) {
        super(launcher);
        this.context = managedAppContext.getContext();
    }

    private void launchInitActivity(UnifiedPinToken token) {
        // The auth type, derived from the token and the current configuration, picks the step: 1
        // launches step 9 and anything else launches step 8, each carrying the token's metadata.
        int authType = LoginSettingsHelper.getInstance(token, SDKContextManager.getInstance().getConfiguration(), context).getAuthTypeValue();
        AuditLog.info("PBEChannelChange", "SITHPBE: start other app init activity for getting the full token");
        if (authType == 1) {
            launcher.launchStepWithData(9, this, token.getMetadata());

        } else {
            launcher.launchStepWithData(8, this, token.getMetadata());
        }
    }

    private void requestToken() {
        // handleTokenResult runs only from the success callback of this queued wait.
        DefaultQueue.submit(() -> {
            UnifiedPinService2 unifiedPinService = ((UnifiedPinDependencies) context).getUnifiedPinService();
            P2PSettingsProvider p2PDataProvider = P2PSettingsProvider.get(context);
            // Timeout, time unit and retry count are all looked up by the same service id.
            String id = unifiedPinService.getId();
            return unifiedPinService.awaitResult(p2PDataProvider.getTimeout(id), p2PDataProvider.getTimeUnit(id),
                    p2PDataProvider.getRetryCount(id));
        }).addSuccessCallback((SuccessCallback<UnifiedPinToken>) this::handleTokenResult);
    }

    @VisibleForTesting
    void handleTokenResult(UnifiedPinToken pinToken) {

        if (pinToken == null) {
            AuditLog.info("PBEChannelChange", "SITH token is null.");
            proceed(dataModel);
            return;
        }
        AuditLog.info("PBEChannelChange", "Token result validity: " + pinToken.isWrapped());

        // The rs1 check comes first, so a token missing rs1 launches init even if it is not
        // wrapped or its metadata has expired.
        if (pinToken.isRs1Missing() || (pinToken.isWrapped() && !pinToken.getMetadata().expired)) {
            AuditLog.info("PBEChannelChange", "handleTokenResult: get a token without rs1, " +
                    "app will trigger other app's UI for init");
            launchInitActivity(pinToken);
        } else {
            // If the context does not implement UnifiedPinDependencies, the token is not stored
            // but the chain still continues.
            if (context instanceof UnifiedPinDependencies) {
                UnifiedPinDependencies dependencies = (UnifiedPinDependencies) context;
                dependencies.getHelper().storeToken(pinToken);
            }
            proceed(dataModel);
        }
    }

    @Override
    public void handle(SDKDataModel model) {
        dataModel = model;
        markStarted(model);
        if (!model.isInitialized() && model.isPendingSync() && model.isBiometricAvailable()) {
            AuditLog.info("PBEChannelChange", "SITHPBEChannelChange" + "request token to check if there is an token exists");
            P2PDataSync.startSync(context);
            requestToken();
        } else {
            proceed(dataModel);
        }
    }

    @Override
    public void proceed() {
        this.requestToken();
    }
}
