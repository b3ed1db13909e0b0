/*
 * Deprecated pass-through link that marks the model as started and immediately hands it to the
 * next handler.
 */
package com.lanrilor.sdk.context.awsdkcontext.serverhandlers;

import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;

@Deprecated
public class LegacyServerHandler extends ServerHandler {

    public LegacyServerHandler(Launcher launcher) {
        super(launcher);
    }

    @Override
    public void handle(SDKDataModel dataModel) {
        markStarted(dataModel);
        proceed(dataModel);
    }
}
