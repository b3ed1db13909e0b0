package com.lanrilor.sdk.context;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.lanrilor.bizlib.beacon.BeaconFactory;
import com.lanrilor.bizlib.beacon.BeaconSender;
import com.lanrilor.certpinning.CertPinningFactory;
import com.lanrilor.core.compliance.AWComplianceHelper;
import com.lanrilor.log.eventreporting.EventReporter;
import com.lanrilor.login.scheduler.HandlerScheduler;
import com.lanrilor.mutualtls.ClientTLSCertificateStorage;
import com.lanrilor.mutualtls.DefaultClientTlsCertStorage;
import com.lanrilor.sdk.SDKClearAction;
import com.lanrilor.sdk.SDKClearActionImpl;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.lifecycle.DestroyPolicy;
import com.lanrilor.storage.DefaultSDKKeyStore;
import com.lanrilor.storage.SDKKeyStore;
import com.lanrilor.util.AuditLog;
import com.lanrilor.certpinning.PinningStatusStore;
import com.lanrilor.crypto.DataEncryptor;
import com.lanrilor.crypto.SecureStorage;
import com.lanrilor.sdk.configuration.ConfigurationStore;
import com.lanrilor.sdk.configuration.DefaultValueStore;
import com.lanrilor.sdk.configuration.SDKConfigurationStore;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.beacon.ServerConfig;
import app.service.locator.ServiceLocator;
import app.task.SuccessCallback;
import kotlin.Unit;

/**
 * The {@link SDKContext} that {@link SDKContextManager} hands out. The secure stores are made on
 * first use, from the context given to {@link #init}.
 */
public class SDKContextImpl implements SDKContext {

    private static final int MODE_SDK_SETTINGS = 1;
    private static final String APP_CATEGORY = "app";
    private static final String CONFIG_STORE = "sdk_configuration";
    private static final String APP_CONFIG_STORE = "app_configuration";
    private static final String SERVER_CONFIG_GROUP = "serverConfig";
    private static final String TAG = "SDKContextImpl";

    private final SDKStateManager stateManager = new SDKStateManager();
    private volatile State currentState = State.IDLE;
    private Context context;
    private SharedPreferences preferences;
    private SharedPreferences credentialPreferences;
    private final Map<String, SharedPreferences> appPreferences = new HashMap<>();
    private PinningStatusStore pinningStatus;
    private DefaultValueStore configStore;
    private SecureStorage secureStorage;
    private DefaultValueStore appConfigStore;
    private final DestroyPolicy destroyPolicy = DestroyPolicy.of();
    private volatile boolean closing;
    private byte[] escrowKey;
    private CommandsFetchHelper commandsFetchHelper;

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

    @Override
    public DataEncryptor getDataEncryptor() {
        return new DataEncryptor() {
            @Override
            public byte[] encrypt(String data) {
                String encrypted = getSecureStorage().encryptString(data);
                return encrypted == null ? null : encrypted.getBytes(StandardCharsets.UTF_8);
            }

            @Override
            public String decrypt(byte[] data) {
                return getSecureStorage().decryptString(data);
            }
        };
    }

    private SDKDataModel getDataModel() {
        return ServiceLocator.get(SDKDataModel.class);
    }

    private synchronized void requireContext() throws SDKContextException {
        if (context == null) {
            throw new SDKContextException("SDK context not initialized");
        }
    }

    @Override
    public synchronized SDKClearAction getSDKStore() {
        return new SDKClearActionImpl(context);
    }

    @Override
    public SDKKeyStore getSdkKeyStore() {
        return ServiceLocator.get(DefaultSDKKeyStore.class);
    }

    @Override
    public ClientTLSCertificateStorage getClientTLSAuthStorage() {
        return DefaultClientTlsCertStorage.getInstance(context);
    }

    @Override
    public synchronized DefaultValueStore getAppConfiguration() {
        if (appConfigStore == null) {
            appConfigStore = new SDKConfigurationStore(context, context.getSharedPreferences(APP_CONFIG_STORE, Context.MODE_PRIVATE), APP_CONFIG_STORE);
        }
        return appConfigStore;
    }

    @Override
    public boolean isClosing() {
        return closing;
    }

    @Override
    public void notifyEvent(DestroyPolicy.Event event) {
        if (destroyPolicy.contains(event)) {
            AuditLog.info(TAG, "closing on event " + event);
            closing = true;
        }
    }

    @Override
    public SDKStatus getStatus() {
        return () -> getDataModel().isInitialized();
    }

    @Override
    public void setServerUrl(String url) {
        getDataModel().setServerUrl(url);
    }

    @Override
    public boolean isOfflineLogin(int loginMode) {
        return loginMode == LOGIN_MODE_OFFLINE;
    }

    @Override
    public void rotateKeys(Context context, byte[] escrowKey, byte[] rootKey) throws SDKContextException {
        SecureStorage storage = getSecureStorage();
        if (storage == null) {
            throw new SDKContextException("secure storage not initialized");
        }
        if (!storage.applyKey(escrowKey, rootKey)) {
            throw new SDKContextException("key rotation failed");
        }
        cacheEscrowKey(context, null);
    }

    @Override
    public synchronized void cacheEscrowKey(Context context, byte[] escrowKey) {
        if (this.escrowKey != null) {
            Arrays.fill(this.escrowKey, (byte) 0);
        }
        this.escrowKey = escrowKey == null ? null : escrowKey.clone();
    }

    @Override
    public void cacheServerConfig() {
        String serverUrl = getDataModel().getServerUrl();
        if (serverUrl != null) {
            getConfigStore().setValue(SERVER_CONFIG_GROUP, ServerConfig.serverUrlKey, serverUrl);
        }
    }

    @Override
    public void initAnalytics() {
        AuditLog.setAuditListener(EventReporter.getInstance(getContext()));
    }

    @Override
    public synchronized void prepareTasks(int chainHostId) throws SDKContextException {
        requireContext();
        AuditLog.debug(TAG, "preparing tasks for chain " + chainHostId);
        if (commandsFetchHelper == null) {
            commandsFetchHelper = new CommandsFetchHelper(context);
        }
    }

    @Override
    public synchronized void scheduleTasks(int chainHostId) throws SDKContextException {
        requireContext();
        AuditLog.debug(TAG, "scheduling tasks for chain " + chainHostId);
        scheduleBeacon(0);
    }

    @Override
    public synchronized void startTasks(int chainHostId) throws SDKContextException {
        requireContext();
        if (commandsFetchHelper == null) {
            prepareTasks(chainHostId);
        }
        commandsFetchHelper.startFetching(HandlerScheduler.defaultDelayMillis);
    }

    @Override
    public void scheduleBeacon(long delayMillis) {
        final Context appContext = getContext();
        if (!(appContext instanceof BeaconFactory)) {
            AuditLog.warn(TAG, "application gives no beacon settings, beacon not sent");
            return;
        }
        final BeaconFactory factory = (BeaconFactory) appContext;
        new Handler(Looper.getMainLooper()).postDelayed(() ->
                BeaconSender.submitSecure(appContext, getDataModel().getServerUrl(), factory.getBeaconSettings(),
                        factory.createBuilder(null), null), Math.max(0, delayMillis));
    }

    @Override
    public void fetchSettings(SuccessCallback<Boolean> callback) {
        if (getState() == State.IDLE) {
            callback.onSuccess(false);
            return;
        }
        ServiceLocator.get(AWComplianceHelper.class).fetchComplianceSettingsAndExecute(success -> {
            callback.onSuccess(success);
            return Unit.INSTANCE;
        });
    }
}
