package com.lanrilor.sdk.configuration;

import android.content.Context;
import android.text.TextUtils;

import com.lanrilor.exception.NetworkException;
import com.lanrilor.net.BaseMessage;
import com.lanrilor.net.HttpRequestUrl;
import com.lanrilor.net.securechannel.SecureChannelSettings;
import com.lanrilor.net.securechannel.SecureMessage;
import com.lanrilor.util.AuditLog;

import java.net.MalformedURLException;

/**
 * Fetches the settings of a configuration type from the console's settings endpoint: over the
 * secure channel when it is configured, otherwise as a plain GET.
 */
public class ServerConfigurationFetcher implements ConfigurationFetcher {

    private static final String UNABLE_TO_FETCH = "Unable to fetch settings";

    private final Context context;
    private final SecureChannelSettings settings;
    private final HttpRequestUrl request;
    private final String configType;
    private final String groupId;
    private final String currentGroupId;

    public ServerConfigurationFetcher(Context context, SecureChannelSettings settings, HttpRequestUrl request,
                                      String configType, String groupId, String currentGroupId) {
        this.context = context;
        this.settings = settings;
        this.request = request;
        this.configType = configType;
        this.groupId = groupId;
        this.currentGroupId = currentGroupId;
    }

    @Override
    public String fetch() throws NetworkException {
        // A group id given to the task wins over the one stored in preferences.
        String group = TextUtils.isEmpty(groupId) ? currentGroupId : groupId;
        BaseMessage sent;
        String text;
        boolean received;
        try {
            if (settings != null && settings.isConfigured()) {
                SettingsSecureMessage message = new SettingsSecureMessage(settings, request, configType, group);
                sent = new SecureMessage(settings, message);
                sent.send();
                received = message.isSettingsReceived();
                text = message.getResponseText();
            } else {
                String serverUrl = settings != null ? settings.getServerUrl() : "";
                SettingsMessage message = new SettingsMessage(context, serverUrl, configType, group, request);
                sent = message;
                message.send();
                received = message.isSettingsReceived();
                text = message.getResponseText();
            }
        } catch (MalformedURLException e) {
            AuditLog.warn("ServerConfigurationFetcher", "Bad settings url", e);
            return UNABLE_TO_FETCH;
        }
        if (sent.getResponseStatusCode() == -1) {
            throw new NetworkException("No answer from the settings endpoint");
        }
        return received && text != null ? text : UNABLE_TO_FETCH;
    }
}
