/*
 * Base of a chain of responsibility: setNext links handlers, and each subclass's handle calls
 * proceed, directly or from a callback, to hand the same model to the next one. markStarted raises
 * the model's step count, reports it with the retry count to the model's config, and starts a
 * timer. proceed logs that timer and clears it when a next handler exists.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import com.lanrilor.sdk.context.awsdkcontext.AwSdkContext;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.config.ContextConfig;
import com.lanrilor.util.AuditLog;

public abstract class SDKBaseHandler {

    private final String TAG = "SDKBaseHandler";
    protected SDKBaseHandler nextHandler;
    private long startTime;

    protected AwSdkContext sdkCore = new AwSdkContext();

    /**
     * Returns this handler, not the one passed in, so a.setNext(b).setNext(c) overwrites a's
     * successor with c instead of building a to b to c.
     */
    public SDKBaseHandler setNext(SDKBaseHandler handler) {
        nextHandler = handler;
        return this;
    }

    public abstract void handle(SDKDataModel model);

    public void proceed(SDKDataModel model) {

        //print the time taken to do login

        if (startTime != 0) {
            long currentTime = System.currentTimeMillis();
            // For example, a start at 1000 ms and a current time of 3500 ms logs 2.5 seconds.
            double seconds = (currentTime - startTime) / 1000.0;
            AuditLog.info(TAG, "login time take by " + getClass().getSimpleName() + " is " + seconds + " seconds");
        }

        if (nextHandler != null) {
            startTime = 0;
            nextHandler.handle(model);
        }
    }

    protected void markStarted(SDKDataModel model) {
        ContextConfig progressListener = model.getContextConfig();
        // With no config, nothing is counted and startTime keeps its previous value.
        if (progressListener != null) {
            int currentStep = model.getLoginAttempts() + 1;
            model.setLoginAttempts(currentStep);
            progressListener.onProgress(model.getRetryCount(), currentStep, getClass().getName());
            startTime = System.currentTimeMillis();
        }
    }

    public interface ProgressListener extends ContextConfig {
        void onProgress(int total, int currentStep, String step);
    }
}
