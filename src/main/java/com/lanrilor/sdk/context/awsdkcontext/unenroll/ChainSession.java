/*
 * Runs a three-step session chain (session start, session validation, escrow init) over a data
 * model built from the SDK context manager's context, then reports success code 1 to the caller.
 * Both the final step and the failure forwarder reach the caller through a weak reference, so
 * results are dropped if nothing else holds the callback. The two flags are read only when start
 * builds the chain, so their setters must run before start. The remaining getters read fields of
 * the shared data model.
 */
package com.lanrilor.sdk.context.awsdkcontext.unenroll;

import android.content.Context;
import android.util.Pair;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContext;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModelImpl;
import com.lanrilor.sdk.context.awsdkcontext.handlers.EscrowInitHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SessionStartHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SessionValidationHandler;

import java.lang.ref.WeakReference;

public class ChainSession {
    private WeakReference<AwSdkContext.ResultCallback> callbackRef;
    private SDKDataModel dataModel;
    private Context context;
    private SDKBaseHandler chainStep = new SDKBaseHandler() {
        @Override
        public void handle(SDKDataModel dataModel) {
            AwSdkContext.ResultCallback callback = callbackRef.get();
            if (callback != null) {
                callback.onSuccess(1, null);
            }
        }
    };

    /**
     * Passed to every handler as its result sink: calls to onResult are ignored and only failures
     * reach the caller.
     */
    private AwSdkContext.ResultCallback statusCallback = new AwSdkContext.ResultCallback() {
        @Override
        public void onResult(int code, Object info) {
            //do nothing
        }

        @Override
        public void onFailure(LanriLorSDKException exception) {
            AwSdkContext.ResultCallback callback = callbackRef.get();
            if (callback != null) {
                callback.onFailure(exception);
            }
        }
    };
    /**
     * Passed to EscrowInitHandler when start runs; changing it afterwards does not affect a chain
     * already built.
     */
    private boolean dataFlag;
    /**
     * Passed to SessionValidationHandler when start runs, in the same way as dataFlag.
     */
    private boolean syncFlag;

    public ChainSession(AwSdkContext.ResultCallback callback) {
        callbackRef = new WeakReference<AwSdkContext.ResultCallback>(callback);
        // The context is fetched once here and reused for the data model and for the handlers
        // built in start.
        context = SDKContextManager.getInstance().getContext();
        dataModel = new SDKDataModelImpl(context);
    }

    /**
     * Returns the data model's status code.
     */
    public int getCount() {
        return dataModel.getStatusCode();
    }

    /**
     * The escrow callback is shared by all three handlers, while statusCallback carries their
     * failures.
     */
    public void start(AwSdkContext.EscrowCallback callback) {
        new SessionStartHandler(statusCallback, callback)
                .setNext(new SessionValidationHandler(context, statusCallback, callback, syncFlag)
                        .setNext(new EscrowInitHandler(context, statusCallback, dataFlag, callback)
                                .setNext(chainStep))).handle(dataModel);
    }

    public void setDataFlag(boolean dataFlag) {
        this.dataFlag = dataFlag;
    }

    /**
     * Pairs the error code (first) with the login attempt count (second).
     */
    public Pair<Integer, Integer> getRange() {
        return new Pair<Integer, Integer>(dataModel.getErrorCode(), dataModel.getLoginAttempts());
    }

    public void setSyncFlag(boolean syncFlag) {
        this.syncFlag = syncFlag;
    }

    public void setAutoRefresh(boolean autoRefresh) {
        dataModel.setOfflineMode(autoRefresh);
    }

    public boolean isReady() {
        return dataModel.isNotifyRequired();
    }

    public String getUrl() {
        return dataModel.getUserId();
    }

    public String getLabel() {
        return dataModel.getEnvironment();
    }

    /**
     * True only when the model is both dirty and initialized.
     */
    public boolean isValid() {
        return dataModel.isDirty() && dataModel.isInitialized();
    }
}
