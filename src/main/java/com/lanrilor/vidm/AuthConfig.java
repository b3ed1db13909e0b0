/*
 * Supplies the endpoints, client and product identifiers, redirect URI, toolbar color, Android
 * context and browser-mode flag that VidmAuthenticator reads to build its authorization,
 * registration and token requests.
 */
package com.lanrilor.vidm;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

public interface AuthConfig {

     @NonNull
     Uri getAuthorizationEndpoint();

     @NonNull
     Uri getTokenEndpoint();

     @NonNull
     String getClientId();

     @NonNull
     String getProductId();

    @ColorInt
    int getToolbarColor();

     @NonNull
     Uri getRedirectUri();

     @NonNull
     Uri getRegistrationEndpoint();

     Context getContext();

     boolean isUsingCustomTabs();
     
}
