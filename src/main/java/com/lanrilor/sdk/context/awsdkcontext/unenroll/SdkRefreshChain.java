/*
 * Re-registers with cached credentials at most once per interval while the model is provisioned. A
 * static flag lets only one refresh run at a time across all instances. The object is both the
 * last handler and the failure callback of its chain, and each of those exits updates the SDK
 * running state and releases the flag.
 */
package com.lanrilor.sdk.context.awsdkcontext.unenroll;

import android.content.Context;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.SDKStateManager;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContext;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.handlers.MasterHmacValidationHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.RegisterByAnchorHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.RegisterWithCachedCredHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;
import com.lanrilor.sdk.context.state.SDKRunningState;

import java.util.concurrent.atomic.AtomicBoolean;

public class SdkRefreshChain extends SDKBaseHandler implements AwSdkContext.ResultCallback {

    /**
     * One hour in milliseconds.
     */
    private static final long intervalMs = 3600000;
    private static AtomicBoolean inProgress = new AtomicBoolean(false);
    /**
     * Static and zero at first, so the first interval check passes; every instance shares it.
     */
    private static long lastCheckTime;
    private Context context;
    private SDKDataModel dataModel;
    private SDKStateManager stateManager;

    public SdkRefreshChain(Context context, SDKDataModel dataModel, SDKStateManager stateManager) {
        this.context = context;
        this.dataModel = dataModel;
        this.stateManager = stateManager;
    }

    /**
     * Chooses NORMAL when provisioned and USER_LOGIN otherwise, then clears the flag; without this
     * call, later refreshes would stay blocked.
     */
    private void updateRunningState() {
        if (dataModel.isProvisioned()) {
            stateManager.updateSdkRunningState(SDKRunningState.NORMAL);
        } else {
            stateManager.updateSdkRunningState(SDKRunningState.USER_LOGIN);
        }
        inProgress.set(false);
    }

    private boolean isIntervalElapsed() {
        return System.currentTimeMillis() - lastCheckTime >= intervalMs;
    }

    @Override
    public void onResult(int code, Object data) {
        updateRunningState();
    }

    @Override
    public void onFailure(LanriLorSDKException exception) {
        updateRunningState();
    }

    @Override
    public void handle(SDKDataModel dataModel) {
        updateRunningState();
    }

    //test if we need to init the sdk and if its within the data refresh interval
    public void refresh() {
        // compareAndSet comes last, so the flag is taken only when the other checks pass. With
        // lastCheckTime at t, calls before t + 3,600,000 ms are skipped.
        if (dataModel.isProvisioned() && isIntervalElapsed() && inProgress.compareAndSet(false, true)) {
            // Stamped before the chain runs, so a failed refresh also waits a full interval.
            lastCheckTime = System.currentTimeMillis();
            dataModel.setSecureData(new byte[0]);
            new RegisterWithCachedCredHandler()
                    .setNext(new RegisterByAnchorHandler(this, true, context)
                            .setNext(new MasterHmacValidationHandler(context)
                                    .setNext(this))).handle(dataModel);
        }
    }
}
