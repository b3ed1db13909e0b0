/*
 * Gathers, behind getters all declared non-null, the objects the unified PIN code works with: an
 * Intent, the key accessor, token crypto and storage, the PIN service, the passcode-change channel
 * and the escrow key handler.
 */
package com.lanrilor.keymanagement.unifiedpin.api;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.lanrilor.keymanagement.unifiedpin.escrow.EscrowKeyHandler;
import com.lanrilor.keymanagement.unifiedpin.hwtoken.TokenCrypto;
import com.lanrilor.keymanagement.unifiedpin.hwtoken.TokenStorage;

public interface UnifiedPinDependencies {

    @NonNull
    Intent getIntent();

    @NonNull
    KeyAccessor getKeyAccessor();

    @NonNull
    TokenCrypto getReceiver();

    @NonNull
    TokenStorage getHelper();

    @NonNull
    UnifiedPinService2 getUnifiedPinService();

    @NonNull
    PasscodeChangeSpec getPasscodeChangeSpec();

    @NonNull
    EscrowKeyHandler getEscrowKeyHandler();
}
