/*
 * Variant of the login type check that calls a different endpoint and takes the login type from
 * the "authenticationType" field of the JSON reply instead of from the HTTP status; the redirect
 * URL comes from "redirectUrl" in the same reply.
 */
package com.lanrilor.auth.saml;

import com.lanrilor.util.AuditLog;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginTypeCheckMessageV2 extends LoginTypeCheckMessage {

    private static final String TAG2 = "LoginTypeCheckMsgV2";

    private static final String AUTH_TYPE_PATH = "/deviceservices/authenticationtype";
    private static final String UNKNOWN_TYPE = "UnKnown";
    private static final String SAML_TYPE = "Saml";
    private static final String TOKEN_TYPE = "Token";
    private static final String AUTH_TYPE_KEY = "authenticationType";
    private static final String REDIRECT_URL_JSON_KEY = "redirectUrl";

    private String authenticationType;

    public LoginTypeCheckMessageV2(String serverUrl, String activationCode, String udid, String bundleId) {
        super(serverUrl, activationCode, udid, bundleId);
    }

    private void parseRedirectUrl(byte[] response) {
        try {
             JSONObject json = new JSONObject(new String(response));
            authenticationType = json.optString(AUTH_TYPE_KEY);
            // optString gives "" for a missing type and null for a missing redirect URL, so a
            // partial reply still parses.
            redirectUrl = json.optString(REDIRECT_URL_JSON_KEY, null);
        } catch (JSONException e) {
            AuditLog.warn(TAG2,"Json exception while parsing login type check v2 message response",e);
        }
    }

    @Override
    public int getLoginType() {
        // Matching ignores case: "saml" gives 4, "TOKEN" gives 3 and "UnKnown" gives 2; an
        // unrecognised, empty or null type (before any reply) gives -1.
        if (UNKNOWN_TYPE.equalsIgnoreCase(authenticationType)) {
            return 2;
        } else
            if (SAML_TYPE.equalsIgnoreCase(authenticationType)) {
            return 4;
        } else
            if (TOKEN_TYPE.equalsIgnoreCase(authenticationType)) {
            return 3;
        } else {
            return -1;
        }
    }

    @Override
    protected String getAuthPath() {
        return AUTH_TYPE_PATH;
    }

    @Override
    public void onResponse(byte[] response) {
        responseReceived = true;
        // This override is needed because the parent's onResponse calls the parent's own private
        // parser, which this class's parser cannot replace.
        parseRedirectUrl(response);
    }
}
