/*
 * Supplies AuthConfig with the endpoint URIs, client values and toolbar color for the OAuth
 * sign-in flow. The constructor stores the context and writes the shared static baseUrl. Each
 * endpoint getter that uses baseUrl joins it with one BuildConfig path when called, so its URI
 * follows the template constructed most recently. The other getters return BuildConfig constants
 * or fixed values without reading baseUrl.
 */
package com.bradaria.peoplesearch;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.ContextCompat;

import com.lanrilor.vidm.AuthConfig;

public class PeopleSearchOAuthTemplate implements AuthConfig {

    private Context context;
    /**
     * Static, so each constructor call replaces it for every instance. The endpoint getters read it when
     * called, not when the template was built.
     */
    public static String baseUrl;

    private static final String templateName = BuildConfig.OAUTH_TEMPLATE_NAME;
    private static final String redirectUri = BuildConfig.OAUTH_REDIRECT_URI;
    private static final String scope = BuildConfig.OAUTH_SCOPE;
    private static final String tokenPath = BuildConfig.OAUTH_TOKEN_PATH;
    private static final String activatePath = BuildConfig.ACTIVATE_PATH;
    private static final String registerPath = BuildConfig.DEVICE_REGISTER_PATH;
    private static final String userInfoPath = BuildConfig.USER_INFO_PATH;
    private static final String meProfilePath = BuildConfig.ME_PROFILE_PATH;

    public PeopleSearchOAuthTemplate(Context context, String baseUrl) {
        this.context = context;
        PeopleSearchOAuthTemplate.baseUrl = baseUrl;
    }

    @Override
    public Uri getAuthorizationEndpoint() {
        return Uri.parse(redirectUri);
    }

    @Override
    public Uri getTokenEndpoint() {
        return Uri.parse(baseUrl + tokenPath);
    }

    @Override
    public int getToolbarColor() {
        // Resolves the color through getContext, so it uses the context passed to the constructor
        // of this instance.
        return ContextCompat.getColor(getContext(), R.color.colorPrimary);
    }

    @Override
    public Uri getRedirectUri() {
        return Uri.parse(baseUrl + registerPath);
    }

    @Override
    public Uri getRegistrationEndpoint() {
        return Uri.parse(baseUrl + activatePath);
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public String getClientId() {
        return scope;
    }

    @Override
    public String getProductId() {
        return templateName;
    }

    @Override
    public boolean isUsingCustomTabs() {
        // Always true, so the flow is always told to use custom tabs.
        return true;
    }
}
