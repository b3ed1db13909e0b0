package com.lanrilor.vidm;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Messenger;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsIntent;

import java.util.Arrays;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.ClientAuthentication;
import net.openid.appauth.RegistrationRequest;
import net.openid.appauth.RegistrationResponse;
import net.openid.appauth.TokenRequest;
import net.openid.appauth.TokenResponse;
import net.openid.appauth.AuthorizationService;

/**
 * This class represents the entry point of the library and is used for authenticating and
 * re authenticating to Identity Management (VIDM). Any subsequent attempts to authenticate or
 * re authenticate to VIDM will have be passed with an {@link AuthState}
 * object.
 */
public class VidmAuthenticator {

    /**
     * performAuthorization opens the login. The broadcast comes back through CallBackReceiver and
     * AuthResponseHandler to handleResponse, which registers the client and then requests the
     * token. Every outcome, success included, reaches the caller through handleFailure.
     */
    private static final String TAG = "VIDMAuthenticator";
    private static final String CANCELLED_MESSAGE = "cancelled by user";
    private static final int CANCELLED_ERROR_CODE = 1000;

    /**
     * SDK configuration data
     */
    final AuthConfig configuration;

    /**
     * Service for AppAuth
     */
    final AuthorizationService authService;

    /**
     * Pending requests for authorization
     */
    final PendingRequests requests;

    /**
     * Messenger object that is used in this class
     * to send back the result of the call.
     * {@link com.lanrilor.vidm.CallBackReceiver}
     */
    final Messenger messenger;

    /**
     * Authorization service configuration of AppAuth
     */
    final AuthorizationServiceConfiguration authorizationService;

    /**
     * Constructor for {@link VidmAuthenticator} object for authentication
     * to VIDM.
     *
     * @param config Configuration for the authentication
     * @param authService Authservice of appauth by default
     */
    public VidmAuthenticator(@NonNull AuthConfig config, @NonNull AuthorizationService authService) {
        this.configuration = config;
        this.authService = authService;
        requests = new PendingRequests();
        // The handler takes the current thread's Looper. This constructor must therefore run on a
        // thread that has one, and responses are handled on that thread.
        messenger = new Messenger(new AuthResponseHandler(this));
        authorizationService = new AuthorizationServiceConfiguration(configuration.getRedirectUri(),
                configuration.getTokenEndpoint(), configuration.getRegistrationEndpoint());
    }

    /**
     * Use this call to Authenticate to VIDM. If anything goes wrong in the process, if also the
     * user cancels the process, it will be reported in the {@link AuthResultCallback} passed
     * If anything goes wrong in the process, if also the user cancels the process, it will be
     * reported in the {@link AuthResultCallback} passed
     *
     * @param callback listener to respond back success or failure
     */
    public synchronized void performAuthorization(
            final AuthResultCallback callback) {
        Log.d(TAG, "perform Authorization started");
        AuthorizationRequest authRequest;
        authRequest = new AuthorizationRequest.Builder(
                authorizationService, " ",
                "code", configuration.getAuthorizationEndpoint())
                .setAdditionalParameters(AuthUtils.buildRequestParams(configuration))
                .setScope(configuration.getClientId())
                .setCodeVerifier(null, null, null)
                .build();
        // Both intents carry authRequest.hashCode() as the requester id. The callback is stored
        // under that same hash before the flow starts, so even an immediate response finds it.
        PendingIntent canceledIntent = AuthUtils.createCanceledIntent(configuration.getContext(),
                authRequest, messenger);
        PendingIntent responseIntent = AuthUtils.createResponseIntent(configuration.getContext(),
                authRequest, messenger);
        requests.putRequest(authRequest.hashCode(), callback);

        if (configuration.isUsingCustomTabs()) {
            authService.performAuthorizationRequest(authRequest, responseIntent, canceledIntent);
        } else {
            CustomTabsIntent intent = authService
                    .createCustomTabsIntentBuilder(new Uri[0])
                    .setToolbarColor(configuration.getToolbarColor())
                    .enableUrlBarHiding()
                    .build();
            authService.performAuthorizationRequest(authRequest, responseIntent, canceledIntent, intent);
        }
    }

    public synchronized void refreshToken(final AuthState authState,
                                          final AuthResultCallback callback) {
        // This check runs before anything is logged or sent. Failing it throws to the caller
        // instead of reporting through the callback.
        if (!authState.isAuthorized() || !authState.getNeedsTokenRefresh()) {
            throw new IllegalArgumentException(
                    "need to have access token before trying to refresh one");
        }
        Log.d(TAG, "perform Refresh Token started");
        AuthorizationResponse authResponse = authState.getLastAuthorizationResponse();
        TokenRequest tokenRequest = new TokenRequest.Builder(
                authResponse.request.configuration, authState.getLastRegistrationResponse().clientId)
                .setGrantType("refresh_token")
                .setScope(authResponse.request.scope)
                .setRefreshToken(authState.getRefreshToken())
                .build();
        AuthorizationService.TokenResponseCallback action;
        try {
            ClientAuthentication authentication = authState.getClientAuthentication();
            action = new AuthorizationService.TokenResponseCallback() {
                @Override
                public void onTokenRequestCompleted(TokenResponse tokenResponse,
                                                    AuthorizationException ex) {
                    Log.d(TAG,
                            "Token request complete state = " + (ex == null));
                    // The result, error included, is recorded in authState before the callback
                    // sees it. handleFailure also reports success, with ex null.
                    authState.update(tokenResponse, ex);
                    handleFailure(ex, authState, callback);
                }
            };
            authService.performTokenRequest(tokenRequest, authentication, action);
        }catch (ClientAuthentication.UnsupportedAuthenticationMethod ex) {
            Log.e(TAG, " Refresh Token failed", ex);
            handleFailure(ex, authState, callback);
        }

    }

    /**
     * Processes the authorization response from VIDM. If the server responds to Auth
     * then a message is sent to {@link CallBackReceiver} which in turn sends to
     * {@link AuthResponseHandler} which invokes
     * {@link VidmAuthenticator#handleResponse(Intent)} for further
     * processing
     *
     * @param intent Intent received when server responds to authrequest to VIDM
     */
    protected void handleResponse(Intent intent) {
        AuthState authState = new AuthState();
        // Removing the entry means a repeated intent for the same request finds no callback. A
        // missing id falls back to 0, and without a callback the result is only logged.
        AuthResultCallback callback = (AuthResultCallback) requests.removeRequest(intent.getIntExtra(AuthUtils.KEY_REQUESTER_ID, 0));
        AuthorizationResponse response = AuthorizationResponse.fromIntent(intent);
        AuthorizationException ex = AuthorizationException.fromIntent(intent);
        // A response takes precedence even when an error is also present. Cancellation is checked
        // last, and an intent with none of the three reports nothing.
        if (response != null) {
            Log.d(TAG, "Received Authorization Response.");
            authState.update(response, ex);
            registerClient(response, callback, authState);
        } else if (ex != null) {
            Log.e(TAG, "Authorization failed.");
            authState.update(response, ex);
            handleFailure(ex, authState, callback);
        } else if (intent.getBooleanExtra(AuthUtils.KEY_CANCELED_BY_USER, false)) {
            // The same constant serves as both the error type and the error code.
            AuthorizationException canceledByUser = new AuthorizationException(
                    CANCELLED_ERROR_CODE,
                    CANCELLED_ERROR_CODE, CANCELLED_MESSAGE, CANCELLED_MESSAGE, null, null);
            handleFailure(canceledByUser, authState, callback);
        }
    }

    /**
     * Performs Dynamic Registration {@link RegistrationRequest}. This needs to be implemented as,
     * in VIDM, to register a client before token request can be sent.
     *
     * @param authResponse Autorization Response received when client successfully authenticates to VIDM
     * @param callback     Callback to be invoked once the call succeeds or fails
     * @param authState    Current state of the authentication {@link AuthState}
     */
    protected void registerClient(final AuthorizationResponse authResponse,
                                  final AuthResultCallback callback,
                                  final AuthState authState) {
        Log.d(TAG, "perform Dynamic Registration started");
        RegistrationRequest request = new RegistrationRequest.Builder(
                authorizationService, Arrays.asList(configuration.getAuthorizationEndpoint()))
                .setAdditionalParameters(authResponse.additionalParameters)
                .build();
        authService.performRegistrationRequest(request, new AuthorizationService.RegistrationResponseCallback() {
            @Override
            public void onRegistrationRequestCompleted(RegistrationResponse response, AuthorizationException ex) {
                if (response != null) {
                    Log.d(TAG, "perform Dynamic Registration succeeded");
                    // The saved authorization response is re-applied with no error after the
                    // registration is recorded. That same response then drives the token request.
                    AuthorizationResponse mAuthResponse = authState.getLastAuthorizationResponse();
                    authState.update(response);
                    authState.update(mAuthResponse, null);
                    requestToken(response, mAuthResponse, callback, authState);
                } else {
                    handleFailure(ex, authState, callback);
                }
            }
        });
    }

    /**
     * This performs a token request with registered client details and auth response.
     * Both of these must not be null and hence called in sequence
     * {@link VidmAuthenticator#performAuthorization(AuthResultCallback)}->
     * {@link VidmAuthenticator#handleResponse(Intent)} ->
     * {@link VidmAuthenticator#registerClient(AuthorizationResponse, AuthResultCallback, AuthState)}->
     * {@link VidmAuthenticator#requestToken(RegistrationResponse, AuthorizationResponse, AuthResultCallback, AuthState)}
     * All these method should be invoked in sequence as each method requires data from previous
     * method
     * The user has to be cautious not to invoke this method when {@link AuthorizationResponse}
     * or {@link RegistrationResponse} is null
     *
     * @param registrationResponse Response from registering client
     * @param authResponse         response from authorizing client
     * @param callback             Callback to be invoked once the call succeeds or fails
     * @param previousAuthState    Current state of the authentication {@link AuthState}
     */
    protected void requestToken(final RegistrationResponse registrationResponse,
                                final AuthorizationResponse authResponse,
                                final AuthResultCallback callback,
                                final AuthState previousAuthState) {

        Log.d(TAG, "perform Token Request started");
        // Both responses must be non-null, since their fields are read here unconditionally.
        TokenRequest request = new TokenRequest.Builder(
                previousAuthState.getAuthorizationServiceConfiguration(), registrationResponse.clientId)
                .setGrantType("authorization_code")
                .setScope(authResponse.scope)
                .setRedirectUri(authResponse.request.redirectUri)
                .setCodeVerifier(authResponse.request.codeVerifier)
                .setAuthorizationCode(authResponse.authorizationCode)
                .setAdditionalParameters(authResponse.additionalParameters)
                .build();

        AuthorizationService.TokenResponseCallback action;
        try {
            ClientAuthentication authentication = previousAuthState.getClientAuthentication();
            action = new AuthorizationService.TokenResponseCallback() {
                @Override
                public void onTokenRequestCompleted(@Nullable TokenResponse tokenResponse, @Nullable AuthorizationException ex) {
                    // The token is stored only on success. The callback runs either way, with ex
                    // null on success.
                    if (ex == null) {
                        Log.d(TAG, "TokenRequest succeeded", ex);
                        previousAuthState.update(tokenResponse, ex);
                    }
                    handleFailure(ex, previousAuthState, callback);
                }
            };
            authService.performTokenRequest(request, authentication, action);
        }catch (ClientAuthentication.UnsupportedAuthenticationMethod ex) {
            Log.e(TAG, "TokenRequest failed", ex);
            handleFailure(ex, previousAuthState, callback);
        }

    }

    protected void handleFailure(Exception ex, AuthState authState, AuthResultCallback callback) {

        // This is the single reporting path for both success and failure, with ex null on success.
        // Without a callback, the result is logged and lost.
        if (ex != null) {
            Log.e(TAG, "VIDM OAuth failed", ex);
        }
        if (callback != null) {
            callback.onResult(authState, ex);
        } else {
            Log.d(TAG, "please make sure to pass member variable as the library" +
                    "is keeping weakRefrence for the call back and it might get lost" +
                    "if anonymous callback is used");
        }
    }

    /**
     * Releases resources that are used
     * by this class. Client can call if
     * the lifecycle is not owned by the
     * host app.
     */
    public void dispose() {
        authService.dispose();
    }
}
