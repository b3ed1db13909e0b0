package com.lanrilor.keymanagement.unifiedpin;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.lanrilor.keymanagement.unifiedpin.api.PasscodeChangeSpec;
import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinDependencies;
import com.lanrilor.keymanagement.unifiedpin.hwtoken.TokenCrypto;
import com.lanrilor.keymanagement.unifiedpin.hwtoken.TokenUtil;
import com.lanrilor.keymanagement.unifiedpin.hwtoken.UnifiedPinToken;
import com.lanrilor.sdk.p2p.AbstractP2PChannel;

import java.util.concurrent.TimeUnit;

/**
 * Carries a passcode change between the peer apps: the data is the token built from this app's
 * current TokenCrypto preferences (passcode-wrapped keys, salts, metadata, timestamp). A newer one
 * from a peer replaces this app's token preferences, so the changed passcode opens this app too.
 */
public class PasscodeChangeChannel extends AbstractP2PChannel implements PasscodeChangeSpec {

    private static final String ACTION_KEY = "action";
    private static final String TOKEN_KEY = "token";

    public PasscodeChangeChannel(Context context) {
        super(context, Looper.getMainLooper());
    }

    private UnifiedPinDependencies dependencies() {
        return (UnifiedPinDependencies) appContext;
    }

    private static UnifiedPinToken tokenOf(Bundle data) {
        return data != null && CHANGE_PASSCODE_ACTION.equals(data.getString(ACTION_KEY))
                ? TokenUtil.tokenFromBundle(data.getBundle(TOKEN_KEY)) : null;
    }

    @Override
    public Bundle fetchLocalData(int timeoutSeconds, TimeUnit timeUnit) throws InterruptedException {
        // nothing to share before a passcode is set up
        if (!dependencies().getReceiver().isReady()) {
            return null;
        }
        Bundle data = new Bundle(2);
        data.putString(ACTION_KEY, CHANGE_PASSCODE_ACTION);
        data.putBundle(TOKEN_KEY, TokenUtil.tokenToBundle(dependencies().getHelper().buildCurrentToken()));
        return data;
    }

    @Override
    public boolean applyData(Bundle updates) {
        UnifiedPinToken token = tokenOf(updates);
        TokenCrypto crypto = dependencies().getReceiver();
        Long current = crypto.isReady() ? crypto.getPreferences().getTimestamp() : null;
        if (token == null || (current != null && token.timestamp <= current)) {
            return false;
        }
        crypto.persistToken(token);
        dependencies().getHelper().refreshToken();
        return true;
    }

    @Override
    protected boolean acceptsData(Bundle first, Bundle second) {
        UnifiedPinToken incoming = tokenOf(first);
        return incoming != null && TokenUtil.isNewer(incoming, tokenOf(second));
    }

    @Override
    public boolean isTrustedChannel() {
        return true;
    }

    @Override
    public String getId() {
        return UnifiedPinUtils.getChannelName(appContext) + CHANGE_PASSCODE_ACTION;
    }

    @Override
    public String getName() {
        return CHANGE_PASSCODE_ACTION;
    }
}
