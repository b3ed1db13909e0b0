package com.lanrilor.sdk.context.awsdkcontext;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.core.task.Task;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.login.AuthenticationRequest;
import com.lanrilor.login.AuthenticationResponse;
import com.lanrilor.login.LoginCredentials;
import com.lanrilor.login.masterhmac.AcceptEulaTask;
import com.lanrilor.login.masterhmac.EmailAutoDiscoverServerTask;
import com.lanrilor.login.masterhmac.FetchEulaTask;
import com.lanrilor.login.masterhmac.ValidateGroupIdTask;
import com.lanrilor.login.net.AcceptEulaMessage;
import com.lanrilor.login.net.CheckEulaMessage;
import com.lanrilor.login.net.FetchEulaMessage;
import com.lanrilor.login.net.ValidateGroupIdMessage;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKManager;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.net.HttpRequestUrl;
import com.lanrilor.util.AuditLog;
import com.lanrilor.util.NetworkUtility;

import java.net.MalformedURLException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK calls the login chain's steps make. Each call runs its task (login/masterhmac) off the
 * main thread and reports to its ResultCallback on the main thread with the caller's operation
 * code. The server validated last and the HMAC registered last are kept for the calls that take
 * neither (checkEula, acceptEula).
 */
public class AwSdkContext {

    private static final String TAG = "AwSdkContext";
    private static final String HTTPS = "https://";
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static volatile String serverUrl;
    private static volatile String groupId;
    private static volatile byte[] hmac;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** One result for every call: success with the operation code and data, or the failure. */
    public interface ResultCallback {
        void onSuccess(int code, Object data);

        void onFailure(LanriLorSDKException exception);
    }

    public interface ContextProvider {
        Context getContext();
    }

    /** What a chain needs from its host: its context, the root key and the server. */
    public interface ChainContext extends ContextProvider {
        byte[] getRootKey();

        String getServerUrl();

        boolean getIsStandAloneAllowed();
    }

    /** Marker of the host that takes the errors of a settings fetch or update. */
    public interface ErrorSink {
    }

    /** The application hosting the login chain. */
    public interface ChainHostContext {
        int getNotificationIcon();

        String getPrivacyUrl();
    }

    public interface SplashIntentProvider {
        Intent getSplashIntent();
    }

    public interface EscrowKeyProvider {
        byte[] getEscrowKey();
    }

    /** Credentials handed to the session chain with the mode they are sent in. */
    public static class EscrowCallback {
        private final LoginCredentials credentials;
        private final int mode;

        public EscrowCallback(LoginCredentials credentials, int mode) {
            this.credentials = credentials;
            this.mode = mode;
        }

        public LoginCredentials getCredentials() {
            return credentials;
        }

        public int getMode() {
            return mode;
        }
    }

    private static Context context() {
        return SDKContextManager.getInstance().getContext();
    }

    private static String toUrl(String server) {
        return server.startsWith(HTTPS) || server.startsWith("http://") ? server : HTTPS + server;
    }

    /**
     * Runs the task in the background. A failed result becomes the given status code, or
     * SDK_CONTEXT_NO_NETWORK when there is no network.
     */
    private void run(final int code, final Task task, final ResultCallback callback, final SDKStatusCode failure,
                     final Runnable onSuccess) {
        final Context context = context();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                TaskResult result = null;
                if (NetworkUtility.isNetworkConnected(context)) {
                    try {
                        result = task.execute();
                    } catch (RuntimeException e) {
                        AuditLog.warn(TAG, "task " + task.getName() + " failed: " + e);
                    }
                }
                final TaskResult done = result;
                final SDKStatusCode status = NetworkUtility.isNetworkConnected(context) ? failure
                        : SDKStatusCode.SDK_CONTEXT_NO_NETWORK;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (done != null && done.isSuccess()) {
                            if (onSuccess != null) {
                                onSuccess.run();
                            }
                            callback.onSuccess(code, done.getData());
                        } else {
                            callback.onFailure(new LanriLorSDKException(status));
                        }
                    }
                });
            }
        });
    }

    private void post(final int code, final Object data, final ResultCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(code, data);
            }
        });
    }

    private void fail(final SDKStatusCode status, final ResultCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(new LanriLorSDKException(status));
            }
        });
    }

    /** Validates the group id at the server; both are kept once the server accepts them. */
    public void validateServerDetails(int code, final String server, final String group, ResultCallback callback)
            throws LanriLorSDKException {
        if (TextUtils.isEmpty(server)) {
            throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_URL_NOT_VALID);
        }
        if (TextUtils.isEmpty(group)) {
            throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_GROUP_VALIDATION_FAILED);
        }
        final String url = toUrl(server.trim());
        run(code, new ValidateGroupIdTask(context(), new ValidateGroupIdMessage(url, group.trim())), callback,
                SDKStatusCode.SDK_CONTEXT_GROUP_VALIDATION_FAILED, new Runnable() {
                    @Override
                    public void run() {
                        serverUrl = url;
                        groupId = group.trim();
                    }
                });
    }

    /** Finds the server and group id registered for an e-mail address. */
    public void autoDiscover(int code, String email, ResultCallback callback) throws LanriLorSDKException {
        if (TextUtils.isEmpty(email)) {
            throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_EMAIL_NOT_VALID);
        }
        run(code, new EmailAutoDiscoverServerTask(context(), email), callback,
                SDKStatusCode.SDK_CONTEXT_EMAIL_NOT_VALID, null);
    }

    /**
     * Sends the credentials (mode 2: user name and password with the group id as activation
     * code; other modes: the secret as authorization code) to the validated server. Data on
     * success: the server's AuthenticationResponse.
     */
    public void validateCredentials(final int code, final EscrowCallback escrow, final ResultCallback callback)
            throws LanriLorSDKException {
        if (serverUrl == null) {
            throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_MANAGER_SERVER_URL_MUST_VALIDATE);
        }
        final Context context = context();
        final AuthenticationRequest request = new AuthenticationRequest(context, escrow.getCredentials(), serverUrl,
                escrow.getMode(), HttpRequestUrl.parse(serverUrl, true), groupId);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!NetworkUtility.isNetworkConnected(context)) {
                    fail(SDKStatusCode.SDK_CONTEXT_NO_NETWORK, callback);
                    return;
                }
                try {
                    request.send();
                } catch (MalformedURLException e) {
                    AuditLog.warn(TAG, "authentication request failed: " + e);
                }
                AuthenticationResponse response = request.getResponse();
                if (response != null && response.isSuccess()) {
                    post(code, response, callback);
                } else {
                    fail(SDKStatusCode.SDK_CONTEXT_USERNAME_PASSWORD_AUTHENTICATION_FAILED, callback);
                }
            }
        });
    }

    /** Fetches the EULA when the server says it must be accepted (data: the EULA, or a note). */
    public void checkEula(int code, ResultCallback callback) throws LanriLorSDKException {
        if (serverUrl == null) {
            throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_MANAGER_SERVER_URL_MUST_VALIDATE);
        }
        Context context = context();
        String uid = LanriLorDevice.getAwDeviceUid(context);
        String appId = context.getPackageName();
        run(code, new FetchEulaTask(context, new CheckEulaMessage(serverUrl, appId, serverUrl, uid, hmac),
                new FetchEulaMessage(serverUrl, appId, serverUrl, uid, hmac)), callback,
                SDKStatusCode.SDK_CONTEXT_EULA_FETCH_FAILED, null);
    }

    public void acceptEula(int code, long eulaContentId, ResultCallback callback) throws LanriLorSDKException {
        if (serverUrl == null) {
            throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_MANAGER_SERVER_URL_MUST_VALIDATE);
        }
        Context context = context();
        run(code, new AcceptEulaTask(context, new AcceptEulaMessage(serverUrl, context.getPackageName(), serverUrl,
                LanriLorDevice.getAwDeviceUid(context), eulaContentId, hmac)), callback,
                SDKStatusCode.SDK_CONTEXT_ACCEPT_EULA_FAILED, null);
    }

    /**
     * Starts the enrolment check when a server is known; false when nothing was started, so the
     * caller goes on by itself.
     */
    public boolean checkEnrollment(int code, int serverPort, ResultCallback callback) throws LanriLorSDKException {
        if (serverUrl == null) {
            return false;
        }
        post(code, serverUrl, callback);
        return true;
    }

    /** Binds the broker; standalone (no anchor app) this fails with the SDK's own exception. */
    public void initSdkManager(int code, ResultCallback callback, Context context) {
        try {
            post(code, SDKManager.init(context), callback);
        } catch (LanriLorSDKException e) {
            fail(e.getErrorCode(), callback);
        }
    }

    public void registerByAnchor(int code, ResultCallback callback) throws LanriLorSDKException {
        initSdkManager(code, callback, context());
    }

    /** Reports success after the given time. */
    public void delay(final int code, long timeoutMillis, final ResultCallback callback) throws LanriLorSDKException {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(code, null);
            }
        }, timeoutMillis);
    }

    public static String getServerUrl() {
        return serverUrl;
    }

    public static String getGroupId() {
        return groupId;
    }
}
