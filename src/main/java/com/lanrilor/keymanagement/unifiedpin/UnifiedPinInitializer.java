package com.lanrilor.keymanagement.unifiedpin;

import android.content.Context;

import androidx.annotation.Nullable;

import com.lanrilor.sdk.context.awsdkcontext.AwSdkContext;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.p2p.P2PDataSync;

/**
 * Brings the unified PIN in step with the peer apps: once the SDK's data model is initialised it
 * pushes this app's unified PIN channel data to the peers (and merges theirs), then reports to the
 * callback, if any, with the data model.
 */
public class UnifiedPinInitializer {

    private final Context context;
    private final SDKDataModel dataModel;
    @Nullable
    private final AwSdkContext.ResultCallback callback;

    public UnifiedPinInitializer(Context context, SDKDataModel dataModel, @Nullable AwSdkContext.ResultCallback callback) {
        this.context = context;
        this.dataModel = dataModel;
        this.callback = callback;
    }

    public void start() {
        if (dataModel.isInitialized()) {
            P2PDataSync.startSync(context);
        }
        if (callback != null) {
            callback.onSuccess(0, dataModel);
        }
    }
}
