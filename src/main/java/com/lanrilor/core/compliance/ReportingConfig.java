package com.lanrilor.core.compliance;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.WorkerThread;

import com.lanrilor.crypto.SecureStorage;
import com.lanrilor.sdk.configuration.SettingKeys;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.util.AuditLog;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.koin.core.parameter.DefinitionParametersKt;
import org.koin.java.KoinJavaComponent;

import java.net.MalformedURLException;
import java.nio.charset.StandardCharsets;

/**
 * Constants for reporting configurations, and the SDK's {@link ComplianceStorage}: stored values are
 * encrypted with the SDK's secure storage, reports go to the console's compliance reporting endpoint
 * (reporting is off while the SDK settings name none).
 */
public final class ReportingConfig implements ComplianceStorage {
    /**
     * This counts attempts, not retries. It is private, so it is visible only here.
     */
    private static final int maxAttempts = 3;

    /** Log tag for AWReportingConfig related logs */
    private static final String logTag = "AWReportingConfig";

    private static Context context() {
        return SDKContextManager.getInstance().getContext();
    }

    @Nullable
    private static SecureStorage secureStorage() {
        return SDKContextManager.getInstance().getSecureStorage();
    }

    /** Encrypts the value; null when it cannot be. */
    @Override
    public @Nullable String getOptionalStringValue(@NotNull String key) {
        SecureStorage storage = secureStorage();
        try {
            return storage == null ? null : storage.encryptString(key);
        } catch (RuntimeException e) {
            AuditLog.error(logTag, "Unable to encrypt compliance value", e);
            return null;
        }
    }

    /** Decrypts a value made by {@link #getOptionalStringValue}; null when it cannot be. */
    @Override
    public @Nullable String getStringValue(@NotNull String key) {
        SecureStorage storage = secureStorage();
        try {
            return storage == null ? null : storage.decryptString2(key);
        } catch (RuntimeException e) {
            AuditLog.error(logTag, "Unable to decrypt compliance value", e);
            return null;
        }
    }

    /** Reporting is allowed once the SDK settings hold the compliance reporting endpoint. */
    @Override
    public boolean hasData() {
        return !SDKContextManager.getInstance().getConfigStore()
                .getStringOrDefault(SettingKeys.SDK_COMPLIANCE_REPORTING_ENDPOINT, "").isEmpty();
    }

    @WorkerThread
    @Override
    public boolean removeKey(@NotNull String key) {
        return getPreferences().edit().remove(key).commit();
    }

    @Override
    public @NotNull SharedPreferences getPreferences() {
        return context().getSharedPreferences(logTag, Context.MODE_PRIVATE);
    }

    @WorkerThread
    @Override
    public boolean reportPayload(@NotNull String payload) {
        for (int attempt = 1; attempt <= maxAttempts; attempt++) {
            ComplianceReportMessage message = KoinJavaComponent.get(ComplianceReportMessage.class, null,
                    () -> DefinitionParametersKt.parametersOf(SettingKeys.SDK_COMPLIANCE_REPORTING_ENDPOINT,
                            payload.getBytes(StandardCharsets.UTF_8), "application/json"));
            try {
                message.send();
            } catch (MalformedURLException e) {
                AuditLog.error(logTag, "No compliance reporting endpoint", e);
                return false;
            }
            int status = message.getResponseStatusCode();
            if (status >= 200 && status < 300) {
                return true;
            }
            AuditLog.warn(logTag, "Compliance report attempt " + attempt + " failed with " + status);
        }
        return false;
    }
}
