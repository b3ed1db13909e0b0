package com.lanrilor.sdk.context;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanrilor.certpinning.CertPinningFactory;
import com.lanrilor.certpinning.PinningStatusStore;
import com.lanrilor.crypto.SecureStorage;
import com.lanrilor.sdk.configuration.ConfigurationStore;
import com.lanrilor.sdk.configuration.DefaultValueStore;
import com.lanrilor.sdk.configuration.SDKConfigurationStore;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The {@link SDKContext} that {@link SDKContextManager} hands out. The secure stores are made on
 * first use, from the context given to {@link #init}.
 */
public class SDKContextImpl implements SDKContext {

    private static final int MODE_SDK_SETTINGS = 1;
    private static final String APP_CATEGORY = "app";
    private static final String CONFIG_STORE = "sdk_configuration";

    private final SDKStateManager stateManager = new SDKStateManager();
    private volatile State currentState = State.IDLE;
    private Context context;
    private SharedPreferences preferences;
    private SharedPreferences credentialPreferences;
    private final Map<String, SharedPreferences> appPreferences = new HashMap<>();
    private PinningStatusStore pinningStatus;
    private DefaultValueStore configStore;
    private SecureStorage secureStorage;

    @Override
    public State getState() {
        return currentState;
    }

    /**
     * Listeners are told only when the state really changes.
     */
    public void setCurrentState(State state) {
        if (currentState != state) {
            currentState = state;
            stateManager.notifyStateChanged(state);
        }
    }

    @Override
    public synchronized Context getContext() {
        return context;
    }

    @Override
    public synchronized void init(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public synchronized SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = new SecurePreferenceImpl(MODE_SDK_SETTINGS, context);
        }
        return preferences;
    }

    @Override
    public synchronized Map<String, SharedPreferences> getAppSecurePreferences() {
        if (appPreferences.isEmpty()) {
            appPreferences.put(APP_CATEGORY, new AppSharedPreferences(context, APP_CATEGORY));
        }
        return Collections.unmodifiableMap(appPreferences);
    }

    @Override
    public synchronized SharedPreferences getCredentialsSecurePreferences() {
        if (credentialPreferences == null) {
            credentialPreferences = new CredentialPreferences(context);
        }
        return credentialPreferences;
    }

    @Override
    public SDKStateManager getStateManager() {
        return stateManager;
    }

    @Override
    public synchronized PinningStatusStore getPinningStatus() {
        if (pinningStatus == null) {
            pinningStatus = CertPinningFactory.create(context);
        }
        return pinningStatus;
    }

    @Override
    public PinningStatusStore getPinningManager() {
        return getPinningStatus();
    }

    @Override
    public synchronized DefaultValueStore getConfigStore() {
        if (configStore == null) {
            configStore = new SDKConfigurationStore(context, context.getSharedPreferences(CONFIG_STORE, Context.MODE_PRIVATE), CONFIG_STORE);
        }
        return configStore;
    }

    @Override
    public synchronized ConfigurationStore getSDKConfiguration() throws SDKContextException {
        if (context == null) {
            throw new SDKContextException("SDK context not initialized");
        }
        return getConfigStore();
    }

    @Override
    public synchronized void initialize(Context context, SecureStorage secureStorage) {
        init(context);
        this.secureStorage = secureStorage;
    }

    @Override
    public synchronized SecureStorage getSecureStorage() {
        return secureStorage;
    }
}
