package com.lanrilor.sdk.context.awsdkcontext.handlers;

import android.content.Context;

import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.serverhandlers.ServerHandler;
import com.lanrilor.util.AuditLog;

/**
 * Drops a stored client certificate that is no longer valid, so CertificateInitHandler fetches a
 * new one once the user is authenticated.
 */
public class CertificateStoreHandler extends ServerHandler {

    private static final String TAG = "CertificateStoreHandler";
    private final Context context;

    public CertificateStoreHandler(Launcher launcher, Context context) {
        super(launcher);
        this.context = context;
    }

    @Override
    public void handle(SDKDataModel model) {
        dataModel = model;
        markStarted(model);
        if (model.isInitialized() && !model.isCertificateValid()) {
            AuditLog.info(TAG, "SITHLogin: stored certificate is not valid, clearing it.");
            model.setCertificate(null);
        }
        proceed(model);
    }
}
