package com.bradaria.peoplesearch.util;

import android.content.Context;
import android.content.SharedPreferences;

import app.peoplesearch.PeopleSearch;

/**
 * The directory session kept between runs: the serialized sign-in state, the tenant URL it belongs
 * to and the wrapped passphrase of the recent-people database. Null until PeopleSearch is
 * initialized.
 */
public class SessionManager {

    private static final String PREFS_NAME = "people_session";
    private static final String KEY_AUTH_STATE = "auth_state";
    private static final String KEY_HOST_URL = "host_url";
    private static final String KEY_PASSPHRASE = "db_passphrase";

    private static SessionManager instance;

    private final SharedPreferences prefs;

    private SessionManager(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SessionManager getInstance() {
        if (instance == null && PeopleSearch.getContext() != null) {
            instance = new SessionManager(PeopleSearch.getContext());
        }
        return instance;
    }

    public String getStoredAuthState() {
        return prefs.getString(KEY_AUTH_STATE, "");
    }

    public void setStoredAuthState(String authState) {
        prefs.edit().putString(KEY_AUTH_STATE, authState).apply();
    }

    public String getStoredHostUrl() {
        return prefs.getString(KEY_HOST_URL, "");
    }

    public void setStoredHostUrl(String hostUrl) {
        prefs.edit().putString(KEY_HOST_URL, hostUrl).apply();
    }

    public String getEncryptedPassphrase() {
        return prefs.getString(KEY_PASSPHRASE, "");
    }

    public void setEncryptedPassphrase(String passphrase) {
        prefs.edit().putString(KEY_PASSPHRASE, passphrase).apply();
    }

    public void clear() {
        prefs.edit().clear().commit();
    }
}
