/*
 * Holds the login state for the app's tenant server and drives OAuth sign-in and token refresh
 * through an AppAuth AuthorizationService. init must be called before getInstance, and initialize
 * must run with an Activity before authenticate or refreshToken, so that the service and tenant
 * settings exist. loadSettings reads the tenant settings and, when the host URL differs from the
 * one last stored in SessionManager, deletes stored users and resets the session. authenticate and
 * refreshToken build an authenticator from the host URL, replace the in-memory AuthState with the
 * result and persist its JSON in SessionManager, and getAccessToken restores that JSON when no
 * state is held in memory.
 */
package com.bradaria.peoplesearch.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import com.lanrilor.vidm.VidmAuthenticator;
import com.lanrilor.vidm.AuthResultCallback;
import com.bradaria.peoplesearch.PeopleSearchApp;
import com.bradaria.peoplesearch.PeopleSearchOAuthTemplate;
import com.bradaria.peoplesearch.R;
import com.bradaria.peoplesearch.callbacks.LoginCallback;
import com.bradaria.peoplesearch.config.PsConfiguredStore;
import com.bradaria.peoplesearch.constants.FlagConstants;
import com.bradaria.peoplesearch.model.CustomSettingModel;
import com.bradaria.peoplesearch.storage.UserDaoProvider;
import com.bradaria.peoplesearch.util.AnalyticsTracker;
import com.bradaria.peoplesearch.util.AppUtils;
import com.bradaria.peoplesearch.util.LogUtils;
import com.bradaria.peoplesearch.util.SessionManager;

import app.peoplesearch.network.SearchServiceImpl;

import java.util.ArrayList;
import java.util.List;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationService;

import org.json.JSONException;

public class NetworkHelper {
    private static final String TAG = "NetworkHelper";
    /**
     * Callbacks waiting on an authorization; each one is called with the result and the list is
     * then cleared.
     */
    private List<LoginCallback> listeners = new ArrayList<>();
    private AuthorizationService authService;
    private static NetworkHelper instance;
    /**
     * In-memory OAuth state: null until login, restored from SessionManager by getAccessToken, and
     * set back to null when the tenant host changes.
     */
    private AuthState authState;
    private Context context;
    private CustomSettingModel settings;

    private NetworkHelper(Context context) {
        this.context = context;
    }

    /**
     * Throws ExceptionInInitializerError until init has run, and init replaces any existing
     * instance along with its auth state, settings and listeners.
     */
    public static NetworkHelper getInstance() {
        if (instance == null) {
            throw new ExceptionInInitializerError("Please call init first");
        }
        return instance;
    }

    /**
     * Returns the first dot-separated label of the tenant host, so "x.y.z" gives "x" and "x" gives
     * "x"; it is empty when settings or the host are missing.
     */
    public String getHost() {
        if (settings == null) {
            return "";
        }
        final String tenantUrl = settings.getTenantHost();
        if (!TextUtils.isEmpty(tenantUrl)) {
            if (tenantUrl.contains(".")) {
                String[] parts = tenantUrl.split("\\.");
                return parts[0];
            } else {
                return tenantUrl;
            }
        } else {
            return "";
        }
    }

    public AuthorizationService getAuthService() {
        return authService;
    }

    /**
     * True unless there is a non-empty access token and authState.isAuthorized() returns true. getAccessToken
     * may restore authState from the session, so it must run before authState is checked.
     */
    public boolean needsLogin() {
        boolean needsLogin = true;
        String accessToken = getAccessToken();
        if (!TextUtils.isEmpty(accessToken) && authState != null) {
            needsLogin = !authState.isAuthorized();
        }
        return needsLogin;

    }

    public void reportHost() {
        // Called after each successful authorization to pass the host URL to
        // SearchServiceImpl.setAuthToken.
        SearchServiceImpl.getInstance().setAuthToken(getHostUrl());
    }


    public static void init(Context context) {
        instance = new NetworkHelper(context);
    }

    /**
     * Joins the host_protocol string resource with the tenant host; returns "" while settings are
     * null, which is the case before initialize.
     */
    public String getHostUrl() {
        String hostUrl = "";
        if (settings != null) {
            hostUrl = context.getString(R.string.host_protocol) + settings.getTenantHost();
        }
        return hostUrl;
    }

    public void initialize(Activity activity) {
        // The AuthorizationService is created once, from the first Activity passed in, while
        // settings are reloaded on every call.
        if (authService == null) {
            authService = new AuthorizationService(activity);
        }
        loadSettings(activity);
    }

    public CustomSettingModel getSettings() {
        return settings;
    }

    @VisibleForTesting
    public void setSettings(CustomSettingModel settings) {
        this.settings = settings;
    }

    @VisibleForTesting
    public void setAuthState(AuthState authState) {
        this.authState = authState;
    }

    /**
     * A refresh is attempted only when authState is non-null and both isAuthorized() and getNeedsTokenRefresh() return true.
     * Otherwise the listener gets a failure carrying an exception with no message.
     */
    public void refreshToken(final LoginCallback refreshListener) {
        LogUtils.logVerbose(TAG, "refreshTokenRequest called");
        final PeopleSearchOAuthTemplate authTemplate = new PeopleSearchOAuthTemplate(context, getHostUrl());
        final VidmAuthenticator authenticator = new VidmAuthenticator(authTemplate, authService);
        if (authState != null && authState.isAuthorized() && authState.getNeedsTokenRefresh()) {
            authenticator.refreshToken(authState, new AuthResultCallback() {
                @Override
                public void onResult(AuthState result, Exception exception) {
                    // The result replaces authState and is persisted before the exception is
                    // checked, so a failed refresh also overwrites the stored state.
                    authState = result;
                    final SessionManager manager = SessionManager.getInstance();
                    if (manager != null) {
                        manager.setStoredAuthState(authState.jsonSerializeString());
                    }
                    if (exception != null) {
                        LogUtils.logVerbose(TAG, "Refresh token call failed :: Error Message: " + AppUtils.getExceptionMessage(exception));
                        // On failure the app is marked not configured, consent is withdrawn and
                        // sensitive user fields are cleared, all before the listener learns of the
                        // error.
                        final PsConfiguredStore configuredStore = new PsConfiguredStore(context);
                        configuredStore.setConfigured(FlagConstants.FLAG_ZERO);
                        PeopleSearchApp.getInstance().onConsentChanged(false);
                        UserDaoProvider.getInstance().clearSensitiveFields();
                        if (refreshListener != null) {
                            refreshListener.onFailure(exception);
                        }
                    } else {
                        LogUtils.logVerbose(TAG, "Refresh token call successful");
                        if (refreshListener != null) {
                            refreshListener.onSuccess();
                        }
                    }
                }
            });
        } else {
            if (refreshListener != null) {
                refreshListener.onFailure(new Exception());
            }
        }
    }

    /**
     * With null settings only the field is updated. An empty stored URL means the current URL is
     * saved and nothing is cleared. A stored URL that differs from the current one, ignoring case,
     * means all users are deleted, the session is reset, authState is dropped and the new URL is
     * saved. An equal URL changes nothing.
     */
    private void loadSettings(Context context) {
        settings = AppUtils.getCustomSettings(context);
        if (settings != null) {
            AnalyticsTracker.trackSettings(this.context, settings);
            SessionManager manager = SessionManager.getInstance();
            if (manager == null) {
                LogUtils.logVerbose(TAG, "AppSecurePreferences is null");
            } else {
                String prevUrl = manager.getStoredHostUrl();
                final String currentUrl = getHostUrl();
                if (TextUtils.isEmpty(prevUrl)) {
                    manager.setStoredHostUrl(currentUrl);
                } else if (!prevUrl.equalsIgnoreCase(getHostUrl())) {
                    UserDaoProvider.getInstance().deleteAll();
                    AppUtils.resetSession(this.context);
                    authState = null;
                    manager.setStoredHostUrl(currentUrl);
                }
            }
        }
    }

    public void authenticate(LoginCallback callback) {
        // Callbacks added while an earlier authorization is pending share the list, so the first
        // result to arrive reaches all of them; null and duplicate callbacks are not added.
        if (!listeners.contains(callback)) {
            if (callback != null) {
                listeners.add(callback);
            }
        }
        final PeopleSearchOAuthTemplate authOAuthTemplate = new PeopleSearchOAuthTemplate(context, getHostUrl());
        final VidmAuthenticator authenticator = new VidmAuthenticator(authOAuthTemplate, authService);

        authenticator.performAuthorization(new AuthResultCallback() {
            @Override
            public void onResult(AuthState result, Exception exception) {
                if (exception != null) {
                    for (LoginCallback listener : listeners) {
                        listener.onFailure(exception);
                    }
                    listeners.clear();
                } else {
                    // Success order: store the state, report the host, mark the app configured
                    // with FLAG_ONE, persist the state, notify listeners and then update the shake
                    // detector.
                    authState = result;
                    reportHost();
                    final SessionManager manager = SessionManager.getInstance();
                    final PsConfiguredStore configuredStore = new PsConfiguredStore(context);
                    configuredStore.setConfigured(FlagConstants.FLAG_ONE);
                    if (manager != null) {
                        manager.setStoredAuthState(authState.jsonSerializeString());
                    }
                    for (LoginCallback listener : listeners) {
                        listener.onSuccess();
                    }
                    PeopleSearchApp.getInstance().updateShakeDetector();
                    listeners.clear();
                }
            }
        });
    }

    /**
     * When no state is in memory, this restores authState from the stored JSON. A parse error is
     * logged and leaves authState null, so the result is "". Otherwise it returns whatever
     * AuthState.getAccessToken gives, which may be null when no token is held; needsLogin checks
     * it with TextUtils.isEmpty.
     */
    public String getAccessToken() {
        final SessionManager appSecurePreferences = SessionManager.getInstance();
        if (authState == null && appSecurePreferences != null) {
            String serializedState = appSecurePreferences.getStoredAuthState();
            if (!TextUtils.isEmpty(serializedState)) {
                try {
                    authState = AuthState.jsonDeserialize(serializedState);
                } catch (JSONException e) {
                    LogUtils.logError(TAG, e);
                }
            }
        }
        String accessToken = "";
        if (authState != null) {
            accessToken = authState.getAccessToken();
        }
        return accessToken;
    }
}
