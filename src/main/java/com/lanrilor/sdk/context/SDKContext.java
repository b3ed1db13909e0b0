package com.lanrilor.sdk.context;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanrilor.certpinning.PinningStatusStore;
import com.lanrilor.crypto.DataEncryptor;
import com.lanrilor.crypto.SecureStorage;
import com.lanrilor.mutualtls.ClientTLSCertificateStorage;
import com.lanrilor.sdk.SDKClearAction;
import com.lanrilor.sdk.context.awsdkcontext.lifecycle.DestroyPolicy;
import com.lanrilor.sdk.configuration.ConfigurationStore;
import com.lanrilor.sdk.configuration.DefaultValueStore;
import com.lanrilor.storage.SDKKeyStore;

import java.util.Map;

import app.task.SuccessCallback;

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

    /** Encrypts and decrypts texts with the secure storage's data key. */
    DataEncryptor getDataEncryptor();

    ClientTLSCertificateStorage getClientTLSAuthStorage();

    /** Login mode an {@code SDKLoginDataCollector} reports for a login made without the server. */
    int LOGIN_MODE_OFFLINE = 1;

    /** Clears the SDK's and the app's stores. */
    SDKClearAction getSDKStore();

    SDKKeyStore getSdkKeyStore();

    default SDKKeyStore getKeyStore() {
        return getSdkKeyStore();
    }

    default SharedPreferences getSdkPreferences() {
        return getPreferences();
    }

    /** The application's settings store, kept apart from the SDK's. */
    DefaultValueStore getAppConfiguration();

    /** True once an event of the destroy policy was notified: the SDK is shutting its screens. */
    boolean isClosing();

    void notifyEvent(DestroyPolicy.Event event);

    /** The SDK's status as its data model records it. */
    SDKStatus getStatus();

    void setServerUrl(String url);

    boolean isOfflineLogin(int loginMode);

    /** Re-wraps the secure storage's key from the escrow key to the root key. */
    void rotateKeys(Context context, byte[] escrowKey, byte[] rootKey) throws SDKContextException;

    void cacheEscrowKey(Context context, byte[] escrowKey);

    /** Keeps the server settings of the finished login in the SDK's settings store. */
    void cacheServerConfig();

    void initAnalytics();

    void prepareTasks(int chainHostId) throws SDKContextException;

    void scheduleTasks(int chainHostId) throws SDKContextException;

    void startTasks(int chainHostId) throws SDKContextException;

    /** Sends a beacon to the console after the given delay in milliseconds. */
    void scheduleBeacon(long delayMillis);

    /** Fetches the compliance settings and applies them; the callback gets whether the fetch succeeded. */
    void fetchSettings(SuccessCallback<Boolean> callback);
}
