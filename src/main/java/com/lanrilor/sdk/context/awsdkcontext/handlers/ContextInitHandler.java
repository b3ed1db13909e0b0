package com.lanrilor.sdk.context.awsdkcontext.handlers;

import android.content.Context;

import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;

/**
 * Gives the SDK context its application context, then continues.
 */
public class ContextInitHandler extends SDKBaseHandler {

    private final Context context;

    public ContextInitHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handle(SDKDataModel model) {
        markStarted(model);
        SDKContextManager.getInstance().init(context.getApplicationContext());
        proceed(model);
    }
}
