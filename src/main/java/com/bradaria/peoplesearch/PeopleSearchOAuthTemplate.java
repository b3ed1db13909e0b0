package com.bradaria.peoplesearch;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.ContextCompat;

import com.lanrilor.vidm.i_2;

public class PeopleSearchOAuthTemplate implements i_2 {

    private Context context;
    /**
     * Static, so each constructor call replaces it for every instance. b, f and g read it when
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
    public Uri a() {
        return Uri.parse(redirectUri);
    }

    @Override
    public Uri b() {
        // Each path starts with a slash, so a baseUrl that ends in a slash gives a double slash,
        // e.g. "x/" + "/SAAS/auth/oauthtoken".
        return Uri.parse(baseUrl + tokenPath);
    }

    @Override
    public int e() {
        return ContextCompat.getColor(getContext(), R.color.colorPrimary);
    }

    @Override
    public Uri f() {
        return Uri.parse(baseUrl + registerPath);
    }

    @Override
    public Uri g() {
        return Uri.parse(baseUrl + activatePath);
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public String c() {
        return scope;
    }

    @Override
    public String d() {
        return templateName;
    }

    @Override
    public boolean h() {
        return true;
    }
}
