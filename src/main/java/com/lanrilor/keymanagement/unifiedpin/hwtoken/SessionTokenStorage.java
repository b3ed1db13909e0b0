/*
 * Keeps the unified PIN token as a Bundle in a SessionDataStore and converts it with TokenUtil on
 * each read and write rather than holding a token object. One process-wide instance is created
 * lazily. storeToken saves the bundle and then tells listeners on the looper's handler. getToken
 * and refreshToken block in awaitData until a bundle arrives or the wait ends.
 */
package com.lanrilor.keymanagement.unifiedpin.hwtoken;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinDependencies;
import com.lanrilor.storage.SessionDataStore;
import com.lanrilor.util.ArrayUtils;
import com.lanrilor.util.AuditLog;

import java.util.concurrent.TimeUnit;

public class SessionTokenStorage implements TokenStorage {

    private static final String STORAGE_NAME = "unified_pin_token";
    private static final String LOG_TAG = "SessionTokenStorage";
    private static final String LOG_PBE = "PBEStorage";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object.
     */
    private static volatile SessionTokenStorage instance;
    private final SessionDataStore sessionStore;
    private final TokenListeners listeners;
    /**
     * Used only by buildCurrentToken, whose cast requires it to implement UnifiedPinDependencies.
     */
    private Context context;

    private SessionTokenStorage(Context context, Looper looper) {
        sessionStore = new SessionDataStore(context, STORAGE_NAME, looper);
        listeners = new TokenListeners(new Handler(looper));
        this.context = context;
    }

    /**
     * The context and looper count only on the first call; every later call gets the first
     * instance, whatever it passes.
     */
    public static SessionTokenStorage getInstance(Context context, Looper looper) {
        if (instance == null) {
            synchronized (SessionTokenStorage.class) {
                if (instance == null) {
                    instance = new SessionTokenStorage(context, looper);
                }
            }
        }
        return instance;
    }

    /**
     * Only notifies listeners; storeToken has already saved the bundle before calling this.
     */
    private void cacheToken(UnifiedPinToken token) {
        listeners.notifyListeners(token);
    }


    /**
     * Blocks in awaitData up to the timeout and parses what arrives; returns null when nothing
     * does.
     */
    @Override
    public UnifiedPinToken getToken(int timeout, TimeUnit units) throws InterruptedException {
        Bundle data = sessionStore.awaitData(timeout, units);
        return data != null ? TokenUtil.tokenFromBundle(data) : null;
    }

    /**
     * Writes through setData, while storeToken writes through saveData. The log prints toString,
     * which shows only presence flags and metadata.
     */
    @Override
    public void setCachedToken(UnifiedPinToken wrapped) {
        AuditLog.info(LOG_PBE, "Setting cached token in session service: " + wrapped);
        sessionStore.setData(TokenUtil.tokenToBundle(wrapped));
    }

    @Override
    public void removeListener(TokenStorageListener listener) {
        listeners.removeListener(listener);
    }

    @Override
    public boolean hasCachedToken() {
        return sessionStore.getData() != null;
    }

    /**
     * Empties the store through saveData and then setData, each given null.
     */
    @Override
    public void clearToken() {
        AuditLog.info(LOG_PBE, "Clearing token from session service");
        sessionStore.saveData(null);
        resetCachedToken();
    }

    @Override
    public void addListener(TokenStorageListener tokenListeners) {
        listeners.addListener(tokenListeners);
    }

    /**
     * A null token, or one whose rs1 is null or empty, returns false with nothing saved or
     * announced.
     */
    @Override
    public boolean storeToken(@Nullable UnifiedPinToken wrappedKeyMaterial) {
        if (wrappedKeyMaterial == null || wrappedKeyMaterial.isRs1Missing()) {
            return false;
        }
        AuditLog.info(LOG_PBE, "Storing token in Session service: " + wrappedKeyMaterial);
        sessionStore.saveData(TokenUtil.tokenToBundle(wrappedKeyMaterial));

        cacheToken(wrappedKeyMaterial);
        return true;
    }

    @Override
    public void resetCachedToken() {
        AuditLog.info(LOG_PBE, "Resetting cached token in session service");
        sessionStore.setData(null);
    }

    /**
     * Returns whatever requestRetrieval reports; a waiter then picks up the data through
     * awaitData.
     */
    @Override
    public boolean retrieveToken() {
        return sessionStore.requestRetrieval();
    }

    /**
     * Parses a new token object on every call, so callers get separate instances for the same
     * stored bundle.
     */
    @Override
    public UnifiedPinToken getCachedToken() {
        Bundle data = sessionStore.getData();
        return data != null ? TokenUtil.tokenFromBundle(data) : null;
    }

    @Override
    public boolean hasToken() {
        return sessionStore.hasData();
    }

    @Override
    public UnifiedPinToken buildCurrentToken() {
        TokenCrypto crypto = ((UnifiedPinDependencies) context).getReceiver();
        return new WrappedKeyMaterial(
                crypto.getSalt(),
                crypto.getPreferences().getTimestamp(),
                crypto.getPreferences().getStringByIndex(1),
                crypto.getPreferences().getIndexedString(1),
                crypto.getPreferences().getBytes(),
                crypto.getPreferences().getRawBytes(),
                crypto.getPreferences().getMetadata(),
                crypto.getPreferences().getStringByIndex(2),
                crypto.getPreferences().getIndexedString(2),
                crypto.getPreferences().getIntValue()
        );
    }

    /**
     * Does not call retrieveToken first. It waits up to 2 seconds for data, takes rs1 straight
     * from the bundle, and skips the update when rs1 is absent or empty.
     */
    @Override
    public void refreshToken() {
        if (hasToken()) {
            try {
                Bundle data = sessionStore.awaitData(2, TimeUnit.SECONDS);
                if (data != null) {
                    byte[] rs1 = data.getByteArray(UnifiedPinToken.RS1_KEY);
                    if (!ArrayUtils.isEmpty(rs1)) {
                        Bundle bundle = new Bundle();
                        UnifiedPinToken authToken = buildCurrentToken();
                        authToken.writeToBundle(bundle);
                        // Overwrites the rs1 that buildCurrentToken wrote, so the refreshed token
                        // keeps the stored one.
                        bundle.putByteArray(UnifiedPinToken.RS1_KEY, rs1);
                        storeToken(new WrappedKeyMaterial(bundle));
                    }
                }
            } catch (InterruptedException e) {
                AuditLog.warn(LOG_TAG, "Unable to get token update");
            }

        }

    }
}
