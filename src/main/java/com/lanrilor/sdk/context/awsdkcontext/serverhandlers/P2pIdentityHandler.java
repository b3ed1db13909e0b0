/*
 * Tries to fetch a common identity over P2P when the model is uninitialized, may use the given
 * context and has no passcode yet. Unlike the other P2P links, both success and failure continue
 * the chain, so a failed identity request does not stop it.
 */
package com.lanrilor.sdk.context.awsdkcontext.serverhandlers;

import android.content.Context;
import android.text.TextUtils;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContext;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;
import com.lanrilor.sdk.p2p.CommonIdChannel;
import com.lanrilor.util.ArrayUtils;

public class P2pIdentityHandler extends SDKBaseHandler implements AwSdkContext.ResultCallback {
    private SDKDataModel dataModel;
    private Context context;
    private AwSdkContext.ResultCallback listener;

    public P2pIdentityHandler(Context context, AwSdkContext.ResultCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onSuccess(int responseCode, Object object) {
        proceed(dataModel);
    }

    @Override
    public void onFailure(LanriLorSDKException e) {
        proceed(dataModel);
    }

    @Override
    public void handle(SDKDataModel dataModel) {
        this.dataModel = dataModel;
        markStarted(dataModel);
        if (!dataModel.isInitialized()
                && dataModel.canUseContext(context)
                && ArrayUtils.isEmpty(dataModel.getPasscode())) {
            // With an empty channel id no request is made, and control falls through to the
            // proceed() below.
            String identity = CommonIdChannel.getChannelId();
            if (!TextUtils.isEmpty(identity)) {
                try {
                    sdkCore.requestOverP2p(1, context, this, identity);
                } catch (LanriLorSDKException e) {
                    onFailure(e);
                }
                // Returning here keeps proceed() from running twice, because the callback already
                // continues the chain.
                return;
            }
        }
        proceed(dataModel);
    }
}
