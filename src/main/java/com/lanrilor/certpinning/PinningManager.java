package com.lanrilor.certpinning;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;

/**
 * The SDK context's pinning status: failed/strict state from {@link CertPinningState}, the trust
 * managers for each {@link TrustType}, and the pinning failures handed on to the
 * {@link SSLPinningContext} on the main thread.
 */
class PinningManager implements PinningStatusStore, PinningCallback {

    private final SSLPinningContext pinningContext;
    private final Context context;
    private CertPinningState state;
    private Handler mainHandler;

    PinningManager(SSLPinningContext pinningContext, Context context) {
        this.pinningContext = pinningContext;
        this.context = context;
    }

    private synchronized CertPinningState getState() {
        if (state == null) {
            state = new CertPinningState(pinningContext);
        }
        return state;
    }

    private synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    TrustManager createTrustManager(String hostName, TrustType trustType) {
        return AwTrustManagerFactory.createTrustManager(trustType, hostName);
    }

    @Override
    public boolean isFailed() {
        return getState().isPinningFailed();
    }

    @Override
    public Boolean getFailedFlag() {
        return isFailed();
    }

    @Override
    public void setFailed(boolean failed) {
        getState().setPinningFailed(failed);
    }

    @Override
    public boolean isActive() {
        return getState().isPinningActive();
    }

    @Override
    public String getEtag() {
        return getState().getStoredEtag();
    }

    @Override
    public boolean isRequired() {
        return getState().isStrictMode(context);
    }

    @Override
    public Boolean getStrictFlag() {
        return isRequired();
    }

    @Override
    public void clear() {
        getState().reset();
    }

    @Override
    public void onSSLPinningValidationFailure(String host, X509Certificate newCert) {
        getMainHandler().post(() -> pinningContext.onSSLPinningValidationFailure(host, newCert));
    }

    @Override
    public void onSSLPinningRequestFailure(String host, X509Certificate certInfo) {
        getMainHandler().post(() -> pinningContext.onSSLPinningRequestFailure(host, certInfo));
    }

    @Override
    public void onPinningReset() {
        if (isFailed()) {
            setFailed(false);
        }
    }
}
