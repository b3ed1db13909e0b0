/*
 * Obtains HMAC-related data from another app over the HMAC P2P channel. If the model still lacks
 * secure data and a cached unified pin token says the user is not authenticated, it launches the
 * other app's init step and then asks again. The cycle runs from handle to requestP2pDetails, then
 * onSuccess, startHmacInit, the launched step, proceed() and requestP2pDetails again. It ends once
 * onSuccess finds secure data, no usable token, or an authenticated user. Failures go to the
 * listener.
 */
package com.lanrilor.sdk.context.awsdkcontext.serverhandlers;

import android.content.Context;
import android.text.TextUtils;

import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinDependencies;
import com.lanrilor.keymanagement.unifiedpin.hwtoken.TokenStorage;
import com.lanrilor.keymanagement.unifiedpin.hwtoken.UnifiedPinToken;
import com.lanrilor.login.authmetadata.AuthMetaData;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContext;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.unenroll.ChainHost;
import com.lanrilor.sdk.p2p.HmacP2PChannel;
import com.lanrilor.util.AuditLog;
import com.lanrilor.util.ByteArrayUtils;

public class PbeChannelHandler extends ServerHandler implements AwSdkContext.ResultCallback {

    private Context context;
    /**
     * The model for this handler is held here rather than in the inherited field, and onSuccess
     * passes this one on.
     */
    private SDKDataModel dataModel2;
    private AwSdkContext.ResultCallback listener;
    private ChainHost settings;

    public PbeChannelHandler(Launcher launcher, Context appContext, ChainHost p2pChannelConfig, AwSdkContext.ResultCallback listener){
        super(launcher);
        this.context = appContext;
        this.listener = listener;
        this.settings = p2pChannelConfig;
    }

    private void startHmacInit(UnifiedPinToken token){
        int authType = token.getMetadata().authType;
        AuditLog.info("PBEChannelChange", "SITHPBE: start other app init activity for getting the hmac");
        // Auth type 1 selects step 9, and every other type uses step 8. The token's metadata is
        // handed to the launched step either way.
        if (authType == 1) {
            launcher.launchStepWithData(STEP_9, PbeChannelHandler.this, token.getMetadata());
        }else {
            launcher.launchStepWithData(STEP_8, PbeChannelHandler.this, token.getMetadata());
        }
    }

    @Override
    public void onSuccess(int responseCode, Object object) {
        
        // The token check applies only when the secure data is null or all zero and the app
        // context implements UnifiedPinDependencies.
        if(ByteArrayUtils.isNullOrZero(dataModel2.getSecureData()) && context instanceof UnifiedPinDependencies) {
            TokenStorage helper = ((UnifiedPinDependencies) context).getHelper();
            if(helper.hasCachedToken()) {
                UnifiedPinToken token = helper.getCachedToken();
                AuthMetaData authMetaData = token.getMetadata();
                if (authMetaData != null && !authMetaData.isUserAuthenticated) {
                    startHmacInit(token);
                    return;
                }
            }
        }
        proceed(dataModel2);
    }

    @Override
    public void onFailure(LanriLorSDKException e) {
        listener.onFailure(e);
    }

    @Override
    public void proceed() {
        requestP2pDetails();
    }

    private void requestP2pDetails() {
        try {
            sdkCore.requestOverP2p(STEP_1, settings.getContext(), PbeChannelHandler.this, HmacP2PChannel.loadHost(settings.getContext()));
        } catch (LanriLorSDKException e) {
            onFailure(e);
        }
    }

    @Override
    public void handle(SDKDataModel dataModel) {
        this.dataModel2 = dataModel;
        markStarted(dataModel);
        if (!dataModel.isInitialized()
                && dataModel.canUseContext(settings.getContext())
                && !dataModel.isProvisioned()
                && !TextUtils.isEmpty(HmacP2PChannel.loadHost(settings.getContext()))) {
            requestP2pDetails();
        } else {
            proceed(dataModel);
        }
    }
}
