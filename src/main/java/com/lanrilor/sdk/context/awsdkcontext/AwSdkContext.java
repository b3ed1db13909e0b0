package com.lanrilor.sdk.context.awsdkcontext;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.DrawableRes;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.core.task.BaseTask;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.login.AuthenticationRequest;
import com.lanrilor.login.AuthenticationResponse;
import com.lanrilor.login.LoginCredentials;
import com.lanrilor.login.masterhmac.AppSettingsFetchTask;
import com.lanrilor.login.masterhmac.EmailAutoDiscoverServerTask;
import com.lanrilor.login.masterhmac.FetchEulaTask;
import com.lanrilor.login.masterhmac.LoginTypeCheckTask;
import com.lanrilor.login.masterhmac.SsoRegistrationTask;
import com.lanrilor.login.masterhmac.ValidateGroupIdTask;
import com.lanrilor.login.masterhmac.ValidateMasterHmacTask;
import com.lanrilor.login.net.CheckEulaMessage;
import com.lanrilor.login.net.FetchEulaMessage;
import com.lanrilor.login.net.ValidateGroupIdMessage;
import com.lanrilor.login.ui.settings.message.UnEnrollConsoleMessage;
import com.lanrilor.net.HMACHeader;
import com.lanrilor.net.HttpRequestUrl;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKManager;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.p2p.ChannelRegistry;
import com.lanrilor.sdk.p2p.P2PChannel;
import com.lanrilor.util.NetworkUtility;

import java.util.concurrent.TimeUnit;

import org.koin.java.KoinJavaComponent;

/**
 * The SDK's console operations for the login chain. Each call runs its task or message on the
 * task queue and reports to the given callback on the main thread, with the operation id the
 * caller passed as the result code.
 */
public class AwSdkContext {

    private static final int P2P_TIMEOUT_SECONDS = 10;

    private SDKDataModel dataModel() {
        return KoinJavaComponent.get(SDKDataModel.class);
    }

    private static Context appContext(Context context) {
        return context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private Context context() {
        return appContext(SDKContextManager.getInstance().getContext());
    }

    /** Runs the task and hands its data on success; a failed task becomes failCode. */
    private void runTask(final int operation, final BaseTask task, final SDKStatusCode failCode, ResultCallback callback) {
        ContextCallable.submit(new ContextCallable(callback) {
            @Override
            public Pair<Integer, Object> call() throws Exception {
                TaskResult result = task.execute();
                if (result.isSuccess()) {
                    return createResult(operation, result.getData());
                }
                throw new LanriLorSDKException(result.getCode() == 1 ? SDKStatusCode.SDK_CONTEXT_NO_NETWORK : failCode);
            }
        });
    }

    private void requireServer() throws LanriLorSDKException {
        if (TextUtils.isEmpty(dataModel().getServerUrl())) {
            throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_MANAGER_SERVER_URL_MUST_VALIDATE);
        }
    }

    public void initSdkManager(final int operation, ResultCallback callback, final Context context) {
        ContextCallable.submit(new ContextCallable(callback) {
            @Override
            public Pair<Integer, Object> call() throws Exception {
                return createResult(operation, SDKManager.init(context));
            }
        });
    }

    /**
     * Asks the console whether the device is managed. Returns false when no server is known yet,
     * so no callback follows.
     */
    public boolean checkEnrollment(final int operation, int serverPort, ResultCallback callback) throws LanriLorSDKException {
        if (TextUtils.isEmpty(dataModel().getServerUrl())) {
            return false;
        }
        final Context context = context();
        final com.lanrilor.net.MDMStatusV1Message message = new com.lanrilor.net.MDMStatusV1Message("",
                LanriLorDevice.getAwDeviceUid(context), dataModel().getServerUrl());
        ContextCallable.submit(new ContextCallable(callback) {
            @Override
            public Pair<Integer, Object> call() throws Exception {
                if (!NetworkUtility.isNetworkConnected(context)) {
                    throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_NO_NETWORK);
                }
                message.send();
                com.lanrilor.net.MDMStatusV1Message.Response response = message.getResponse();
                if (response != null && response.managedBy != null) {
                    dataModel().setManagedBy(response.managedBy);
                }
                return createResult(operation, response);
            }
        });
        return true;
    }

    /** Checks with the console whether the EULA must be accepted and fetches it if so. */
    public void checkEula(int operation, ResultCallback callback) throws LanriLorSDKException {
        requireServer();
        Context context = context();
        SDKDataModel model = dataModel();
        String uid = LanriLorDevice.getAwDeviceUid(context);
        String appId = context.getPackageName();
        byte[] key = model.getSecureData();
        runTask(operation, new FetchEulaTask(context,
                new CheckEulaMessage("", appId, model.getServerUrl(), uid, key),
                new FetchEulaMessage("", appId, model.getServerUrl(), uid, key)),
                SDKStatusCode.SDK_CONTEXT_EULA_FETCH_FAILED, callback);
    }

    /** Validates the server URL and group id the data model holds (first and second). */
    public void validateServerDetails(int operation, String serverUrl, String groupId, ResultCallback callback) throws LanriLorSDKException {
        if (TextUtils.isEmpty(serverUrl)) {
            throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_URL_NOT_VALID);
        }
        if (!serverUrl.startsWith("http")) {
            serverUrl = "https://" + serverUrl;
        }
        runTask(operation, new ValidateGroupIdTask(context(), new ValidateGroupIdMessage(serverUrl, groupId)),
                SDKStatusCode.SDK_CONTEXT_GROUP_VALIDATION_FAILED, callback);
    }

    /** Authenticates the credentials against the console; the result is the response. */
    public void validateCredentials(final int operation, final EscrowCallback credentials, ResultCallback callback) throws LanriLorSDKException {
        requireServer();
        final Context context = context();
        final SDKDataModel model = dataModel();
        final AuthenticationRequest request = new AuthenticationRequest(context, credentials.getCredentials(), "",
                credentials.getMode(), HttpRequestUrl.parse(model.getServerUrl(), true), model.getGroupId());
        ContextCallable.submit(new ContextCallable(callback) {
            @Override
            public Pair<Integer, Object> call() throws Exception {
                if (!NetworkUtility.isNetworkConnected(context)) {
                    throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_NO_NETWORK);
                }
                request.send();
                AuthenticationResponse response = request.getResponse();
                if (response == null || !response.isSuccess()) {
                    // the console's refusal keeps its own code (invalid credentials, locked, ...), which the screens map to their texts
                    throw response == null || response.getStatusCode() == null
                            ? new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_USERNAME_PASSWORD_AUTHENTICATION_FAILED)
                            : AuthenticationResponse.AuthStatusCode.toException(response.getStatusCode());
                }
                model.setAccessToken(response.getToken());
                model.setUsername(credentials.getCredentials().getUsername());
                return createResult(operation, response);
            }
        });
    }

    /** Asks the console which authentication the group uses; the result pairs the task's code with its data. */
    public void requestAuthenticationType(final int operation, ResultCallback callback) {
        final BaseTask task = new LoginTypeCheckTask(context(), "", "", dataModel().getGroupId(), "");
        ContextCallable.submit(new ContextCallable(callback) {
            @Override
            public Pair<Integer, Object> call() throws Exception {
                TaskResult result = task.execute();
                if (!result.isSuccess()) {
                    throw new LanriLorSDKException(result.getCode() == 1 ? SDKStatusCode.SDK_CONTEXT_NO_NETWORK
                            : SDKStatusCode.SDK_CONTEXT_LOGIN_TYPE_FETCH_FAILED);
                }
                return createResult(operation, new Pair<>(result.getCode(), result.getData()));
            }
        });
    }

    /** Registers toPackage with the console using the hmac of fromPackage; the result is the new hmac. */
    public void fetchHmac(int operation, Context context, String serverUrl, String deviceUid, String fromPackage,
                          byte[] hmac, String toPackage, ResultCallback callback) {
        runTask(operation, new ValidateMasterHmacTask(context, serverUrl, fromPackage, toPackage, hmac, deviceUid),
                SDKStatusCode.SDK_MASTER_HMAC_REGISTER_FAILED, callback);
    }

    /** Fetches the SDK settings and, when the application has a type, its own settings. */
    public void fetchSettings(final int operation, final boolean forceFetch, final ErrorSink host, ResultCallback callback) {
        final Context context = context();
        final String groupId = dataModel().getGroupId();
        ContextCallable.submit(new ContextCallable(callback) {
            @Override
            public Pair<Integer, Object> call() throws Exception {
                if (host.requiresSDKSettings()) {
                    TaskResult sdk = new AppSettingsFetchTask(context, "SDK", groupId, forceFetch).execute();
                    if (!sdk.isSuccess()) {
                        throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_NOT_ABLE_TO_FETCH_SDK_SETTING);
                    }
                }
                String configType = host.getApplicationConfigType();
                if (!TextUtils.isEmpty(configType)) {
                    TaskResult app = new AppSettingsFetchTask(context, configType, groupId, forceFetch).execute();
                    if (!app.isSuccess()) {
                        throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_NOT_ABLE_TO_FETCH_APP_SETTING);
                    }
                }
                return createResult(operation, true);
            }
        });
    }

    public void updateSettings(int operation, boolean forceFetch, ErrorSink host, ResultCallback callback) {
        fetchSettings(operation, forceFetch, host, callback);
    }

    /** Looks up the server URL and group id for an e-mail address. */
    public void autoDiscover(int operation, String email, ResultCallback callback) throws LanriLorSDKException {
        if (TextUtils.isEmpty(email) || !email.contains("@")) {
            throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_EMAIL_NOT_VALID);
        }
        runTask(operation, new EmailAutoDiscoverServerTask(context(), email),
                SDKStatusCode.SDK_CONTEXT_EMAIL_NOT_VALID, callback);
    }

    /** Tells the console the device leaves. */
    public void unenroll(final int operation, Context context, String serverUrl, String deviceUid, byte[] hmac, ResultCallback callback) {
        final UnEnrollConsoleMessage message = new UnEnrollConsoleMessage(serverUrl,
                new HMACHeader(hmac, context.getPackageName(), deviceUid), deviceUid);
        ContextCallable.submit(new ContextCallable(callback) {
            @Override
            public Pair<Integer, Object> call() throws Exception {
                message.send();
                int status = message.getResponseStatusCode();
                if (status < 200 || status >= 300) {
                    throw new LanriLorSDKException(SDKStatusCode.SDK_SERVER_COMMUNICATION_FAILED);
                }
                return createResult(operation, status);
            }
        });
    }

    /** Registers the app with the broker's single sign-on. */
    public void registerByAnchor(int operation, ResultCallback callback) throws LanriLorSDKException {
        runTask(operation, new SsoRegistrationTask(context()), SDKStatusCode.SDK_CONTEXT_SSO_REGISTER_FAILED, callback);
    }

    public void delay(final int operation, final long millis, ResultCallback callback) throws LanriLorSDKException {
        if (millis < 0) {
            throw new LanriLorSDKException(SDKStatusCode.SDK_RES_INVALID_ARGUMENT);
        }
        ContextCallable.submit(new ContextCallable(callback) {
            @Override
            public Pair<Integer, Object> call() {
                SystemClock.sleep(millis);
                return createResult(operation, null);
            }
        });
    }

    /**
     * Asks the peer apps for the data of the channel registered under channelId in the
     * application's channel registry; peers' newer data is merged into the channel on the way.
     * The result is the bundle collected from the peers (null when none answered or no channel is
     * registered under that id).
     */
    public void requestOverP2p(final int operation, Context context, ResultCallback callback, String channelId) throws LanriLorSDKException {
        if (TextUtils.isEmpty(channelId)) {
            throw new LanriLorSDKException(SDKStatusCode.SDK_RES_INVALID_ARGUMENT);
        }
        Context application = appContext(context);
        final P2PChannel channel = application instanceof ChannelRegistry
                ? ((ChannelRegistry) application).getChannel(channelId) : null;
        ContextCallable.submit(new ContextCallable(callback) {
            @Override
            public Pair<Integer, Object> call() throws Exception {
                if (channel == null) {
                    return createResult(operation, null);
                }
                return createResult(operation, channel.fetchDataFromPeers(P2P_TIMEOUT_SECONDS, TimeUnit.SECONDS, Integer.MAX_VALUE));
            }
        });
    }

    /**
     * Result of an SDK operation. Implementations override one success and one failure member
     * under any of the names below; callers call {@link #onSuccess} and {@link #onFailure}.
     */
    public interface ResultCallback {
        default void onSuccess(int code, Object data) {
            onResult(code, data);
        }

        default void onResult(int code, Object data) {
            onLoginSuccess(code, data);
        }

        default void onLoginSuccess(int code, Object data) {
            onAnchorConnected(code, data);
        }

        default void onAnchorConnected(int code, Object data) {
            onSdkEvent(code, data);
        }

        default void onSdkEvent(int code, Object data) {
        }

        default void onFailure(LanriLorSDKException exception) {
            onFailed(exception);
        }

        default void onFailed(LanriLorSDKException exception) {
            onError(exception);
        }

        default void onError(LanriLorSDKException exception) {
        }
    }

    /**
     * Credentials for a session login with their authentication mode (2 user name and password,
     * 3 token); the escrow key is kept under the user name.
     */
    public static class EscrowCallback {
        private final LoginCredentials credentials;
        private final int mode;

        public EscrowCallback(LoginCredentials credentials, int mode) {
            this.credentials = credentials;
            this.mode = mode;
        }

        public EscrowCallback getEscrowDetails() {
            return this;
        }

        public LoginCredentials getCredentials() {
            return credentials;
        }

        public int getMode() {
            return mode;
        }

        public String getAlias() {
            return credentials.getUsername();
        }

        public char[] getRecordKey() {
            return credentials.getPassword();
        }
    }

    /** Hands out the application context. */
    public interface ContextProvider {
        Context getAwAppContext();

        default Context getContext() {
            return getAwAppContext();
        }
    }

    /** What the chain needs from the application: its context and root key. */
    public interface ChainContext extends ContextProvider {
        byte[] getPassword();
    }

    /** The application's settings configuration, fetched by fetchSettings/updateSettings. */
    public interface ErrorSink {
        String getApplicationConfigType();

        boolean requiresSDKSettings();
    }

    /** The launcher (splash) screen that starts the login chain again after a lock. */
    public interface SplashIntentProvider {
        Intent getMainLauncherIntent();
    }

    /** What the login screens need from the application. */
    public interface ChainHostContext extends SplashIntentProvider {
        Intent getMainActivityIntent();

        @DrawableRes
        int getNotificationIcon();

        boolean getIsStandAloneAllowed();

        int getScheduleSdkFetchTime();

        int getSettingsFetchThresholdTimeInMillis();

        /** An application with a privacy policy page of its own returns its address. */
        default String getPrivacyUrl() {
            return null;
        }
    }

    /** Holds the escrow key when unified PIN tokens are off. */
    public interface EscrowKeyProvider {
        byte[] getEscrowKey();
    }
}
