package com.lanrilor.login.masterhmac;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import com.lanrilor.core.R;
import com.lanrilor.core.task.BaseTask;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.exception.NetworkException;
import com.lanrilor.log.eventreporting.Category;
import com.lanrilor.log.eventreporting.EventLog;
import com.lanrilor.log.eventreporting.EventSeverity;
import com.lanrilor.log.eventreporting.EventType;
import com.lanrilor.net.HttpRequestUrl;
import com.lanrilor.net.securechannel.SecureChannelSettings;
import com.lanrilor.sdk.configuration.ConfigurationFetcher;
import com.lanrilor.sdk.configuration.ServerConfigurationFetcher;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.util.AuditLog;
import com.lanrilor.util.DeviceServiceUriBuilder;
import com.lanrilor.util.NetworkUtility;

import text.codepoint.TextShifter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AppSettingsFetchTask extends BaseTask {

    private DeviceServiceUriBuilder requestFactory;
    private SharedPreferences preferences;
    private ConfigurationFetcher configFetcher;
    private String configType;
    private boolean forceFetch;
    private String groupId;
    private final String logTag = "AppSettingsFetch";

    @Deprecated
    public AppSettingsFetchTask(Context context, String configType) {
        this(context, configType, null);
    }

    public AppSettingsFetchTask(Context context, String configType, String groupId) {
        super(context);
        this.configType = configType;
        this.groupId = groupId;
        this.requestFactory = new DeviceServiceUriBuilder();
        this.preferences = SDKContextManager.getInstance().getPreferences();
    }

    public AppSettingsFetchTask(Context context, String configType, String groupId, boolean forceFetch){
        this(context, configType, groupId);
        this.forceFetch = forceFetch;
    }

    @VisibleForTesting
    AppSettingsFetchTask(Context context, String configType, DeviceServiceUriBuilder requestFactory, SharedPreferences preferences, ConfigurationFetcher configFetcher) {
        super(context);
        this.configType = configType;
        this.requestFactory = requestFactory;
        this.preferences = preferences;
        this.configFetcher = configFetcher;
    }

    @Deprecated
    public AppSettingsFetchTask(Context context, String configType, boolean forceFetch) {
        this(context, configType);
        this.forceFetch = forceFetch;
    }

    private void postResult(boolean success, int code, Object data) {
        result.setSuccess(success);
        result.setCode(code);
        result.setData(data);
    }

    private boolean isProvisioningDoc(String data) {
        return data.startsWith("<wap-provisioningdoc") && data.endsWith("</wap-provisioningdoc>");
    }

    private void logConfigEvent() {
        String message = "Settings";
        EventLog eventLog = EventLog.builder()
                .setType(EventType.Information)
                .setCategory(Category.ActiveSync)
                .setMessage(message)
                .setSeverity(EventSeverity.Notice)
                .addInfo("configType", "" + configType)
                .build();
        AuditLog.audit(eventLog);
    }

    @Override
    public String getName() {
        return "com.airwtach.core.login.ACTION_FETCH_APP_SETTINGS";
    }

    @Override
    public TaskResult execute() {
        try {
            AuditLog.info(logTag, "Starting application fetch");
            if (TextUtils.isEmpty(configType)) {
                postResult(true, 33, "Settings not required");
                AuditLog.info(logTag, " Application Setting does not support by application");

            } else {
                // SharedPreferences accessor resolved reflectively
                Method preferenceReader = SharedPreferences.class.getMethod(
                        TextShifter.decode("%$4\u001465-3-", '\t', '4', '\u0003'), String.class, String.class);
                String appSettings;
                try {
                    appSettings = (String) preferenceReader.invoke(preferences, "appSettings", "");
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                if (TextUtils.isEmpty(appSettings) || appSettings.equalsIgnoreCase("Unable to fetch settings")
                    || forceFetch ) {
                    if (!NetworkUtility.isNetworkConnected(context)) {
                        AuditLog.info(logTag, "No internet connectivity");

                        postResult(false, 1, context.getString(R.string.awsdk_no_internet_connection));

                    } else {
                        HttpRequestUrl httpRequestUrl = requestFactory.createRequestUrl();
                        Method groupIdReader = SharedPreferences.class.getMethod(
                                TextShifter.decode(")&4\u00122/%)!", '\u00bd', '\u0005'), String.class, String.class);
                        String currentGroupId;
                        try {
                            currentGroupId = (String) groupIdReader.invoke(preferences, "groupId", "");
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                        if (configFetcher == null) {
                            SecureChannelSettings settings = requestFactory.createSecureChannel(context);
                            configFetcher = new ServerConfigurationFetcher(context, settings, httpRequestUrl, configType, groupId, currentGroupId);
                        }
                        try {
                            // Fetch the application settings.
                            appSettings = configFetcher.fetch();

                            if (appSettings.equals("Unable to fetch settings")) {
                                postResult(false, 32, context.getString(R.string.awsdk_message_application_settings_fetch_failed));
                            } else if (!isProvisioningDoc(appSettings)) {
                                postResult(false, 35, context.getString(R.string.awsdk_message_application_settings_fetch_failed));
                            } else {
                                postResult(true, 31, appSettings);
                                logConfigEvent();
                            }
                        } catch (NetworkException e) {
                            postResult(false, 32, context.getString(R.string.awsdk_message_settings_fetch_failed_no_network));
                        }

                        AuditLog.info(logTag, "App setting fetch complete");

                    }
                } else {
                    postResult(true, 34, appSettings);
                    AuditLog.info(logTag, " Application settings already present");
                }
            }
            return result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
