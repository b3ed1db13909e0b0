package com.lanrilor.sdk.context.awsdkcontext.config;

/**
 * Receives the login chain's progress: the data model keeps it and each started step reports
 * to it (see SDKBaseHandler.ProgressListener, which is this type).
 */
public interface ContextConfig {
    void onProgress(int total, int currentStep, String step);
}
