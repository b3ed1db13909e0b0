package com.lanrilor.certpinning.service;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.lanrilor.certpinning.TrustType;
import com.lanrilor.core.ArgumentChecks;
import com.lanrilor.net.HttpGetMessage;
import com.lanrilor.net.HttpRequestUrl;
import com.lanrilor.util.AuditLog;

import app.debug.DebugMode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP message which retrieves a JSON response from the auto-discovery servers. The JSON is expected to be a
 * mapping of host names to key formatted as an array of Base64 encoded Strings.
 * NOTE: This message currently assumes TLS (https).
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ADPinnedPublicKeyMessage extends HttpGetMessage {

    private static final String TAG = "ADPinnedPublicKeyMessage";
    /**
     * Base url for pinned auto-discovery request.
     */
    public static final String DISCOVERY_URL_BASE;
    /**
     * The expected response from the server if an unexpected error occurs
     */
    static final String UNEXPECTED_ERROR_TEXT = "unexpected error occurred";

    static {
        // The registry base is chosen once, when the class loads. Debuggable builds query the dev
        // registry, so the choice cannot change while the process runs.
        DISCOVERY_URL_BASE = DebugMode.isDebuggable()
                ? "https://registry-dev.example/autodiscovery/HostRegistry.aws?URL="
                : "https://registry.example/autodiscovery/HostRegistry.aws?URL=";
    }

    /**
     * Stays false unless a non-empty body without the error text arrives. True can still go with a
     * null pinnedKeys when the body is not valid JSON.
     */
    private boolean trusted = false;
    @Nullable
    public PinnedKeySet pinnedKeys;
    private String targetUrl;

    public ADPinnedPublicKeyMessage(String host) {
        // An empty base url is passed because buildUrl assembles the full url itself.
        super("");
        targetUrl = host;
    }

    /**
     * @return {@code true} if a non-empty response without the error text was received.
     */
    public boolean isTrusted() {
        return trusted;
    }

    @Override
    public void onResponse(byte[] body) {
        ArgumentChecks.requireNonNull(body);
        String json = new String(body);
        // A body that is only whitespace counts as empty.
        if ("".equalsIgnoreCase(json.trim())) {
            AuditLog.info(TAG, "ADPinnedPublicKeyMessage - Empty response from server.");
            trusted = false;
        } else if (json.contains(UNEXPECTED_ERROR_TEXT)){
            AuditLog.info(TAG, "ADPinnedPublicKeyMessage - An error occurred during AD pinned cert fetch.");
            trusted = false;
        } else {
            // the response is neither empty nor the error text, so it is expected to be parsable JSON.
            trusted = true;
            AuditLog.debug(TAG, "ADPinnedPublicKeyMessage - Response received successfully");
            AuditLog.verbose(TAG, "ADPinnedPublicKeyMessage - Response: " + json);

            try {
                JSONObject jsonObject = new JSONObject(json);
                pinnedKeys = new PinnedKeySet(jsonObject);
            } catch (JSONException e) {
                AuditLog.warn(TAG, "could not parse trust service response", e);
            }
        }
    }

    @Override
    public HttpRequestUrl getServerAddress() {
        // The host is appended as given, with no encoding. For example, "ds.example" gives
        // "...HostRegistry.aws?URL=ds.example".
        String url = DISCOVERY_URL_BASE + targetUrl;
        return HttpRequestUrl.parse(url, true);
    }

    @Override
    protected TrustType getTrustType() {
        return TrustType.AUTO_DISCOVERY;
    }
}
