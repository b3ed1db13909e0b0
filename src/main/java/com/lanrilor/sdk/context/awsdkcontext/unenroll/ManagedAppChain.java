/*
 * Runs a fixed prefix of handlers (device ID, provisioning, anchor server details, P2P server
 * details, secure store, register by anchor) into a server setup head, then any steps added with
 * addChains, then a success step. The success step stores the context's URL in the SDK context
 * manager, clears running and reports success code 0 with the manager instance. Failures routed
 * through errorCallback clear running, are logged and reach the caller. The caller's callback and
 * progress listener are held weakly. Each run builds the prefix and a data model anew, while the
 * part from the head to the success step persists between runs.
 */
package com.lanrilor.sdk.context.awsdkcontext.unenroll;

import android.content.Context;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContext;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModelImpl;
import com.lanrilor.sdk.context.awsdkcontext.handlers.AwDeviceIdHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.ProvisionHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.RegisterByAnchorHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SecureStoreHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.ServerSetupHandler;
import com.lanrilor.sdk.context.awsdkcontext.anchor.AnchorServerDetailsHandler;
import com.lanrilor.sdk.context.awsdkcontext.serverhandlers.FetchServerDetailsP2PHandler;
import com.lanrilor.util.AuditLog;

import java.lang.ref.WeakReference;
import java.util.List;

public class ManagedAppChain {

    private static final String TAG4 = "ManagedAppChain";
    private List<SDKBaseHandler> chains;
    /**
     * Starts at 5 and grows by one for each added step; run passes it as the data model's timeout
     * value.
     */
    private int chainCount = 5;
    private boolean running;

    /**
     * Starts as an empty reference, so get() returns null until the constructor replaces it.
     */
    private WeakReference<AwSdkContext.ResultCallback> callbackRef = new WeakReference<AwSdkContext.ResultCallback>(null);
    private ManagedAppChain.ManagedAppContext sdkContext;
    private AwSdkContext.ResultCallback errorCallback = new AwSdkContext.ResultCallback() {
        @Override
        public void onResult(int code, Object info) {
            //do nothing
        }

        @Override
        public void onFailure(LanriLorSDKException exception) {
            running = false;
            AuditLog.warn(TAG4, exception);
            AwSdkContext.ResultCallback callback = callbackRef.get();
            if (callback != null) {
                callback.onFailure(exception);
            }
        }
    };

    private SDKBaseHandler successStep = new SDKBaseHandler() {
        @Override
        public void handle(SDKDataModel dataModel) {
            //set url
            SDKContextManager.getInstance().setServerUrl(sdkContext.getUrl());
            running = false;
            AwSdkContext.ResultCallback callback = callbackRef.get();
            if (callback != null) {
                callback.onSuccess(0, SDKContextManager.getInstance());
            }
        }
    };

    private SDKBaseHandler headStep;
    private SDKBaseHandler tailStep;
    /**
     * Stays an empty reference when the two-argument constructor is used, so progress is then
     * dropped.
     */
    private WeakReference<SDKBaseHandler.ProgressListener> progressRef = new WeakReference<SDKBaseHandler.ProgressListener>(null);
    private SDKBaseHandler.ProgressListener progressCallback = new SDKBaseHandler.ProgressListener() {
        @Override
        public void onProgress(int total, int status, String message) {
            SDKBaseHandler.ProgressListener pListener = null;
            if (progressRef != null) {
                pListener = progressRef.get();
            }
            if (pListener != null) {
                pListener.onProgress(total, status, message);
            }
        }
    };

    public ManagedAppChain(AwSdkContext.ResultCallback callback, ManagedAppChain.ManagedAppContext context) {
        callbackRef = new WeakReference<>(callback);
        this.sdkContext = context;
        // The head receives the caller's callback itself, not errorCallback. It is linked straight
        // to successStep until steps are added.
        headStep = new ServerSetupHandler(callback, context);
        headStep.setNext(successStep);
        // Head and tail are the same handler until addChains extends the tail.
        tailStep = headStep;
    }

    public ManagedAppChain(AwSdkContext.ResultCallback callback, ManagedAppChain.ManagedAppContext context, SDKBaseHandler.ProgressListener progressListener) {
        this(callback, context);
        progressRef = new WeakReference<>(progressListener);
    }

    /**
     * Protected so that a subclass can supply its own model; run calls it once per run.
     */
    protected SDKDataModel createDataModel() {
        return new SDKDataModelImpl(sdkContext.getContext());
    }

    /**
     * Null or empty lists are ignored. Each step is linked after the current tail and the last one
     * is relinked to successStep, so repeated calls append in order. Example: adding three steps
     * to a new chain moves chainCount from 5 to 8.
     */
    public void addChains(List<SDKBaseHandler> newSteps) {
        if (newSteps == null || newSteps.isEmpty()) {
            return;
        }
        SDKBaseHandler currentStep = tailStep;
        for (SDKBaseHandler step : newSteps) {
            currentStep.setNext(step);
            currentStep = step;
            chainCount++;
        }
        currentStep.setNext(successStep);
        tailStep = currentStep;
    }

    public AwSdkContext.ResultCallback getErrorCallback() {
        return errorCallback;
    }

    public boolean isRunning() {
        return running;
    }

    public void run() {
        running = true;
        SDKDataModel dataModel = createDataModel();
        dataModel.setTimeoutSeconds(chainCount);
        dataModel.setContextConfig(progressCallback);
        // The result of getContext must implement ChainHost, or this cast throws
        // ClassCastException. Two of the handlers below take the host instead of sdkContext.
        ChainHost host = (ChainHost) sdkContext.getContext();
        // The whole prefix ends at headStep, so steps added through addChains run after server
        // setup.
        new AwDeviceIdHandler(sdkContext)
                .setNext(new ProvisionHandler(sdkContext, errorCallback)
                        .setNext(new AnchorServerDetailsHandler(sdkContext, errorCallback, sdkContext.getIsStandAloneAllowed())
                                .setNext(new FetchServerDetailsP2PHandler(host, errorCallback)
                                        .setNext(new SecureStoreHandler(host, errorCallback)
                                                .setNext(new RegisterByAnchorHandler(errorCallback,
                                                        false, sdkContext.getContext())
                                                        .setNext(headStep))))))
                .handle(dataModel);
    }


    /**
     * What the chain needs from its host: the URL read by the success step and the standalone flag
     * passed to AnchorServerDetailsHandler, plus the inherited chain-context and error-sink
     * methods.
     */
    public interface ManagedAppContext extends AwSdkContext.ChainContext, AwSdkContext.ErrorSink {
        /** The console server URL the application holds. */
        String getUrl();

        /** The application's steps run before the passcode step, reporting to chainCallBack. */
        List<SDKBaseHandler> getAppExtraSteps(AwSdkContext.ResultCallback chainCallBack);

        boolean getIsStandAloneAllowed();

        /** The application, which provides the SDK's configuration flags. */
        default Context getConfiguration() {
            return getContext();
        }
    }
}
