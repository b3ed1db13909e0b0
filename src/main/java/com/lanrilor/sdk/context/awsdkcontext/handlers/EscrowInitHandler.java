/*
 * Runs the escrow-key part of SDK initialization with a unified PIN. handle picks one path: skip
 * when already initialized, fetch and cache the escrow key when the SDK context is IDLE, check
 * that the stored key still decrypts when escrowRequired is set, or otherwise go straight to
 * resolveEscrowKey. The fetch and the check run through DefaultQueue and resume in a
 * SuccessFailureCallback, and a successful fetch saves the encrypted key and then also goes
 * through resolveEscrowKey. resolveEscrowKey escrows the strongbox key only for auth type 2 when
 * no key exists yet for the alias, and storeEscrowKey continues once the PIN service reports
 * onKeyRetrieved. The context must implement UnifiedPinDependencies, and handle must run first
 * because every callback reads the dataModel it stores.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import android.content.ComponentName;
import android.content.Context;
import android.util.Base64;

import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinDependencies;
import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinService2;
import com.lanrilor.keymanagement.unifiedpin.hwtoken.EscrowKeyManager;
import com.lanrilor.keymanagement.unifiedpin.hwtoken.UnifiedPinToken;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContext;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.util.AuditLog;

import app.task.DefaultQueue;
import app.task.SuccessFailureCallback;

/**
 * Initialization step with unified PIN using escrow key.
 */
public class EscrowInitHandler extends BaseInitStep {
    private static final String LOG_TAG = "InitWithEscrowKeyhandle";

    /**
     * Set in handle and read later from the asynchronous callbacks, so it must not be replaced
     * while a request is pending.
     */
    private SDKDataModel dataModel;
    private AwSdkContext.EscrowCallback escrowCallback;
    private AwSdkContext.ResultCallback callback;

    /**
     * Only matters when the SDK is neither already initialized nor IDLE; it then selects
     * verification instead of resolveEscrowKey.
     */
    private boolean escrowRequired;

    public EscrowInitHandler(Context context, AwSdkContext.ResultCallback callback, boolean escrowRequired,
                             AwSdkContext.EscrowCallback escrowCallback) {
        super();
        this.callback = callback;
        this.context = context;
        this.escrowCallback = escrowCallback;
        this.escrowRequired = escrowRequired;
    }

    /**
     * Create an escrow key using a specified alias.
     *
     * @see AwSdkContext.EscrowCallback
     */
    private void storeEscrowKey(byte[] strongboxKey) {
        // The context passed to the constructor must implement UnifiedPinDependencies, or this
        // cast throws ClassCastException.
        UnifiedPinDependencies escrowDependencies = (UnifiedPinDependencies)context;

        // Only onKeyRetrieved acts; it removes the listener before continuing, so a later report
        // cannot advance the chain a second time.
        escrowDependencies.getUnifiedPinService().addConnectionListener(new UnifiedPinService2.ConnectionListener() {
            @Override
            public void onServiceConnected(ComponentName componentName, UnifiedPinService2 passwordService, UnifiedPinToken token) {
            }

            @Override
            public void onCheckComplete(UnifiedPinService2 service, UnifiedPinToken oldToken, UnifiedPinToken newToken) {
            }

            @Override
            public void onStateChanged(boolean locked) {
            }

            @Override
            public void onKeyStored(boolean success, byte[] key) {
            }

            @Override
            public void onKeyRetrieved(boolean success, byte[] key) {
                ((UnifiedPinDependencies)context).getUnifiedPinService().removeConnectionListener(this);
                if (success) {
                    proceed(dataModel);
                } else {
                    callback.onFailure(new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_NOT_ABLE_TO_INITIALIZE));
                }
            }
        });

        // The listener is registered above before this request, so the service's retrieval result
        // has somewhere to go.
        escrowDependencies.getUnifiedPinService().escrowKey(strongboxKey, escrowCallback.getEscrowDetails().getAlias().getBytes(), dataModel.loadPasscodeRecord(escrowCallback.getEscrowDetails().getRecordKey(), 2));
    }

    /**
     * Fetch the encrypted escrow key and decrypt it.
     */
    private void fetchEscrowKey() {
        // The work runs as a queued task, and the callback below receives either the returned
        // string or the failure.
        DefaultQueue.submit(() -> {
            UnifiedPinDependencies escrowDependencies = (UnifiedPinDependencies)context;

            // Fetch encrypted escrow key and decrypt it.
            String encryptedEscrowKey = escrowDependencies.getEscrowKeyHandler().fetchEscrowedKey(context, dataModel.getKeyStoreEntry());
            // Flag 0 is Base64.DEFAULT; the decrypted bytes are cached in the SDK context and are
            // not returned.
            byte[] escrowKey_bytes = escrowDependencies.getReceiver().decryptBytes(Base64.decode(encryptedEscrowKey, 0));

            // Keep the decrypted escrow key in the SDK context.
            SDKContextManager.getInstance().cacheEscrowKey(context, escrowKey_bytes);

            // Returning the encrypted escrow key, which is the one that gets saved.
            return encryptedEscrowKey;
        }).addCallback(new SuccessFailureCallback<String>() {
            @Override
            public void onSuccess(String res) {
                // The encrypted form is what gets stored, while the plain key stays only in the
                // context cache.
                dataModel.lookupSetting("init_escrow_key", (CharSequence) res);
                dataModel.isSecureChannel();
                // After a first-time fetch, the same auth-type check applies as on the path that
                // needs no verification.
                resolveEscrowKey();
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_NOT_ABLE_TO_INITIALIZE));
            }
        });
    }

    /**
     * Escrow the init key when a dedicated PIN has no escrow key yet.
     */
    private void resolveEscrowKey() {
        // The strongbox key is read up front but is used only when a new escrow has to be stored.
        byte[] strongboxKey = EscrowKeyManager.readEscrowKey(context);

        // Any auth type other than 2 needs no escrow key and continues straight away.
        if (dataModel.getLoginSettings().getPasscodePolicy().getAuthType() == 2) {
            UnifiedPinDependencies escrowDependencies = (UnifiedPinDependencies)context;
            if (escrowDependencies.getReceiver().getEscrowKey(escrowCallback.getEscrowDetails().getAlias()) != null) {
                // Already has an escrow key, so just use that.
                proceed(dataModel);
            } else {
                // Use the init escrow key.
                storeEscrowKey(strongboxKey);
            }
        } else {
            proceed(dataModel);
        }
    }

    /**
     * Check that the stored escrow key can be decrypted.
     */
    private void verifyEscrowKey() {
        // The fetch runs on the queue, and decryption happens in onSuccess on the callback.
        DefaultQueue.submit(() -> ((UnifiedPinDependencies)context).getEscrowKeyHandler().fetchEscrowedKey(context, dataModel.getKeyStoreEntry())).addCallback(new SuccessFailureCallback<String>() {
            @Override
            public void onSuccess(String res) {
                byte[] key = ((UnifiedPinDependencies) context).getReceiver().decryptBytes(Base64.decode(res, 0));

                // A null result is sent to this callback's own onFailure, so a key that cannot be
                // decrypted reports the same SDK_FORGOT_PASSCODE_FAILED as a failed fetch.
                if (key == null) {
                    onFailure(new Exception("Cannot decrypt from key using escrow"));
                } else {
                    proceed(dataModel);
                }
            }

            @Override
            public void onFailure(Exception e) {
                AuditLog.warn(LOG_TAG, "Escrow key verification failed", e);
                callback.onFailure(new LanriLorSDKException(SDKStatusCode.SDK_FORGOT_PASSCODE_FAILED));
            }
        });
    }

    @Override
    public void handle(SDKDataModel dataModel) {
        this.dataModel = dataModel;

        markStarted(dataModel);

        // Order matters: an already initialized model wins over everything, and an IDLE state
        // fetches the key even when escrowRequired is set.
        if (isAlreadyInitialized(dataModel)) {
            // Keep going, SDK already initialized once
            proceed(dataModel);
        } else if (SDKContextManager.getInstance().getState() == SDKContext.State.IDLE) {
            // Need to fetch first time
            fetchEscrowKey();
        } else if (escrowRequired) {
            // Check that the escrow key can still be decrypted
            verifyEscrowKey();
        } else {
            // Not required, just continue
            resolveEscrowKey();
        }
    }
}
