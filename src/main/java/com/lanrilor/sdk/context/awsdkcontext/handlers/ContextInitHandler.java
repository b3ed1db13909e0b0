package com.lanrilor.sdk.context.awsdkcontext.handlers;

import android.content.Context;

import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.util.AuditLog;

/**
 * Brings the SDK context up on the application context before the steps that read it.
 */
public class ContextInitHandler extends SDKBaseHandler {

    private static final String TAG = "ContextInitHandler";
    private final Context context;

    public ContextInitHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handle(SDKDataModel model) {
        markStarted(model);
        SDKContext sdkContext = SDKContextManager.getInstance();
        if (sdkContext.getContext() == null) {
            AuditLog.info(TAG, "SITHLogin: initializing sdk context.");
            sdkContext.init(context);
        }
        proceed(model);
    }
}
