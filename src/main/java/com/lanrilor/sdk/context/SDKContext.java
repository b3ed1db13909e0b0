package com.lanrilor.sdk.context;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanrilor.certpinning.PinningStatusStore;
import com.lanrilor.crypto.SecureStorage;
import com.lanrilor.mutualtls.ClientTLSCertificateStorage;
import com.lanrilor.sdk.configuration.ConfigurationStore;
import com.lanrilor.sdk.configuration.DefaultValueStore;
import com.lanrilor.storage.SDKKeyStore;

import java.util.Map;

/**
 * The SDK's running context: its {@link State}, the application context, the secure preference
 * stores and the {@link SDKStateManager} that tells listeners of state changes and actions.
 * {@link SDKContextManager#getInstance()} hands out the current one.
 */
public interface SDKContext {

    enum State {
        /** No user session: secure stores are locked. */
        IDLE,
        INITIALIZED,
        CONFIGURED;

        public interface StateListener {
            void onStateChanged(State state);
        }
    }

    State getState();

    /** The application context given to {@link #init}, or null before it. */
    Context getContext();

    void init(Context context);

    /** The SDK's secure preferences. */
    SharedPreferences getPreferences();

    /** The application's secure preferences, one store per settings category. */
    Map<String, SharedPreferences> getAppSecurePreferences();

    SharedPreferences getCredentialsSecurePreferences();

    SDKStateManager getStateManager();

    /** The certificate pinning status; it also makes the pinning trust managers. */
    PinningStatusStore getPinningStatus();

    PinningStatusStore getPinningManager();

    /** The SDK's settings store; it keeps its values across contexts. */
    DefaultValueStore getConfigStore();

    default DefaultValueStore getSettings() {
        return getConfigStore();
    }

    default DefaultValueStore getConfiguration() {
        return getConfigStore();
    }

    /** The settings store, once {@link #init} has given the context an application context. */
    ConfigurationStore getSDKConfiguration() throws SDKContextException;

    /** Gives the context its application context and the secure storage it hands out. */
    void initialize(Context context, SecureStorage secureStorage);

    SecureStorage getSecureStorage();

    SDKKeyStore getSdkKeyStore();

    ClientTLSCertificateStorage getClientTLSAuthStorage();
}
