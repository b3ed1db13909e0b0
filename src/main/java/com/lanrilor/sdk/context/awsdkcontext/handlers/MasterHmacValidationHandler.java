/*
 * Exchanges one stored HMAC for another through sdkCore.fetchHmac. A provisioned model with no
 * secure backup uses its secure data to fetch the HMAC for the com.lanrilor.sso package; that
 * value is stored with expiry 0, and local data is then pushed on the registered P2P channel. An
 * unprovisioned model that has a backup uses the backup to fetch this app's HMAC and stores it as
 * secure data. pendingOperation records which request is in flight so onFailed can tell the two
 * apart. Every path, success or failure, passes the model on.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import android.content.Context;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContext;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.p2p.ChannelRegistry;
import com.lanrilor.sdk.p2p.HmacP2PChannel;
import com.lanrilor.sdk.p2p.P2PChannel;
import com.lanrilor.util.AuditLog;
import com.lanrilor.util.ByteArrayUtils;

public class MasterHmacValidationHandler extends SDKBaseHandler implements AwSdkContext.ResultCallback {
    private static final String TAG5 = "MasterHmacValidationHan";
    /**
     * Operation ids that tag each fetchHmac request; onSuccess matches them against the returned
     * id, and onFailed matches them against pendingOperation.
     */
    private static final int APP_HMAC_OPERATION = 20;
    private static final int MASTER_HMAC_OPERATION = 40;

    private SDKDataModel dataModel;
    private Context context;
    /**
     * Reset to 0 at the start of each handle call and set just before a fetch starts, so onFailed
     * reads the request that was started last.
     */
    private int pendingOperation;

    public MasterHmacValidationHandler(Context context) {
        this.context = context;
    }

    private void finishP2pRegistration() {
        // Only a context that is also a ChannelRegistry has channels; any other context skips the
        // push.
        if (context instanceof ChannelRegistry) {
            ChannelRegistry registry = ((ChannelRegistry) context);
            P2PChannel p2PChannel = registry.getChannel(HmacP2PChannel.loadHost(context));
            if (p2PChannel != null) {
                p2PChannel.pushLocalData();
            }
        }
    }

    @Override
    public void onSuccess(int operationId, Object data) {
        if (operationId == APP_HMAC_OPERATION) {
            AuditLog.verbose(TAG5, "SITHApp registration successful. App hmac fetched successfully");
            dataModel.setSecureData(((String) data).getBytes());
        } else if (operationId == MASTER_HMAC_OPERATION) {
            AuditLog.verbose(TAG5, "SITHApp registration successful. Master hmac fetched successfully");
            dataModel.storeWithExpiry(((String) data).getBytes(), 0);
            finishP2pRegistration();
        }

        proceed(dataModel);
    }

    @Override
    public void onFailed(LanriLorSDKException e) {
        String msg;
        if (pendingOperation == MASTER_HMAC_OPERATION) {
            msg = "SITHMaster Hmac request failed please make sure com.lanrilor.sso package is in your console to apply common identity";
            AuditLog.warn(TAG5, msg);
        } else if (pendingOperation == APP_HMAC_OPERATION
                && e.getErrorCode() != SDKStatusCode.SDK_CONTEXT_NO_NETWORK) {
            // For an app HMAC failure other than no network, the stored value is replaced with an
            // empty array with expiry 0; a no-network failure leaves it as it was.
            dataModel.storeWithExpiry(new byte[0], 0);
            msg = "SITHusing Master Hmac to register App failed, please make sure com.lanrilor.sso package is in your console to apply common identity";
            AuditLog.warn(TAG5, msg);
        }

        proceed(dataModel);
    }

    @Override
    public void handle(final SDKDataModel model) {
        this.dataModel = model;
        markStarted(model);
        pendingOperation = 0;

        // When canUseContext is false, registration is skipped entirely and pendingOperation stays
        // at 0.
        if (!model.canUseContext(context)) {
            AuditLog.verbose(TAG5, "SITHCommon identity disabled. Continuing without app registration");
            proceed(model);
            return;
        }

        if (model.isProvisioned() && ByteArrayUtils.isNullOrZero(model.getSecureBackup())) {
            pendingOperation = MASTER_HMAC_OPERATION;
            AuditLog.verbose(TAG5, "SITHStarting app registration. Fetching master hmac using app hmac");
            sdkCore.fetchHmac(MASTER_HMAC_OPERATION, context, model.getServerUrl(),
                    LanriLorDevice.getAwDeviceUid(context), "com.lanrilor.sso",
                    model.getSecureData(), context.getPackageName(), this);

        } else if (!ByteArrayUtils.isNullOrZero(model.getSecureBackup()) && !model.isProvisioned()) {
            pendingOperation = APP_HMAC_OPERATION;
            AuditLog.verbose(TAG5, "SITHStarting app registration. Fetching app hmac using master hmac");
            sdkCore.fetchHmac(APP_HMAC_OPERATION, context, model.getServerUrl(),
                    LanriLorDevice.getAwDeviceUid(context), context.getPackageName(),
                    model.getSecureBackup(), "com.lanrilor.sso", this);

        } else {
            AuditLog.verbose(TAG5, "SITHSkipping app registration");
            proceed(model);
        }
    }
}
