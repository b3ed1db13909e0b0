/*
 * Holds token listeners weakly and delivers each change to them on the given handler, for storages
 * that delegate listener bookkeeping here.
 */
package com.lanrilor.keymanagement.unifiedpin.hwtoken;

import android.os.Handler;

import java.util.ArrayList;
import java.util.WeakHashMap;

public class TokenListeners {

    public final Handler handler;
    public final WeakHashMap<TokenStorage.TokenStorageListener, Object> listeners = new WeakHashMap<>();

    public TokenListeners(Handler handler) {
        this.handler = handler;
    }

    /**
     * Copies the keys under the lock and posts one runnable. Every callback gets null as the
     * storage argument, whereas AlarmTokenStorage passes itself.
     */
    public void notifyListeners(final UnifiedPinToken token) {

        final ArrayList<TokenStorage.TokenStorageListener> tokenListeners;
        synchronized (this) {
            tokenListeners = new ArrayList<>(listeners.keySet());
        }

        handler.post(() -> {
            //this runs on the handler thread
            for (TokenStorage.TokenStorageListener listener : tokenListeners) {
                listener.onTokenChanged(null, token);
            }
        });
    }

    public synchronized void addListener(TokenStorage.TokenStorageListener listener) {
        listeners.put(listener, null);
    }

    public synchronized void removeListener(TokenStorage.TokenStorageListener listener) {
        listeners.remove(listener);
    }

}
