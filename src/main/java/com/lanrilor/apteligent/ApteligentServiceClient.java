package com.lanrilor.apteligent;

import android.content.SharedPreferences;
import android.util.Base64;

import com.lanrilor.net.AnalyticsCredentialTokenMessage;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.storage.PreferenceKeys;

import org.koin.java.KoinJavaComponent;

import java.net.MalformedURLException;

/**
 * Keeps the analytics credentials token the console hands out in the SDK's secure preferences,
 * encrypted with the SDK context's data encryptor (the one {@link AWApteligentService} decrypts with).
 */
public class ApteligentServiceClient {

    private static final String KEY_TOKEN = "analytics_credentials_token";

    private void storeToken(String token) throws LanriLorSDKException {
        byte[] encrypted = KoinJavaComponent.get(SDKContext.class).getDataEncryptor().encrypt(token);
        if (encrypted == null) {
            throw new LanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION);
        }
        getPreferences().edit()
                .putString(KEY_TOKEN, Base64.encodeToString(encrypted, Base64.NO_WRAP))
                .putBoolean(PreferenceKeys.KEY_IS_APTELIGENT_TOKEN_FETCHED, true)
                .apply();
    }

    private void clearToken() {
        getPreferences().edit()
                .remove(KEY_TOKEN)
                .remove(PreferenceKeys.KEY_IS_APTELIGENT_TOKEN_FETCHED)
                .apply();
    }

    private static SharedPreferences getPreferences() {
        return KoinJavaComponent.get(SDKContext.class).getPreferences();
    }

    /**
     * Fetches the token from the console into the client, and clears it.
     */
    public static class Helper {

        public void fetchCredentialsToken() throws LanriLorSDKException {
            AnalyticsCredentialTokenMessage message = KoinJavaComponent.get(AnalyticsCredentialTokenMessage.class);
            try {
                message.send();
            } catch (MalformedURLException e) {
                throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_URL_NOT_VALID);
            }
            String token = message.getToken();
            if (message.getResponseStatusCode() != 200 || token == null || token.isEmpty()) {
                throw new LanriLorSDKException(SDKStatusCode.SDK_SERVER_COMMUNICATION_FAILED);
            }
            KoinJavaComponent.get(ApteligentServiceClient.class).storeToken(token);
        }

        public void clearToken() {
            KoinJavaComponent.get(ApteligentServiceClient.class).clearToken();
        }
    }
}
