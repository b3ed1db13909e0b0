package com.lanrilor.sdk.context.awsdkcontext.handlers;

import android.content.Context;

import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;

/**
 * A step of the session chain that runs against the application context once the user is
 * authenticated.
 */
public abstract class BaseInitStep extends SDKBaseHandler {

    protected Context context;

    /**
     * True once an earlier session has initialised the SDK, so the step has nothing to set up.
     */
    protected boolean isAlreadyInitialized(SDKDataModel model) {
        return model.isInitialized();
    }
}
