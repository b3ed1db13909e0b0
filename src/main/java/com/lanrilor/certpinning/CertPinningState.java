package com.lanrilor.certpinning;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.lanrilor.certpinning.repository.PinningStore;
import com.lanrilor.certpinning.service.PinnedKeySet;
import com.lanrilor.net.HttpRequestUrl;
import com.lanrilor.sdk.AppInfoReader;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.storage.certificatepinning.CertificateRecord;
import com.lanrilor.storage.certificatepinning.HostRecord;
import com.lanrilor.util.AuditLog;

import text.codepoint.TextShifter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class CertPinningState {
    private static final String PINNING_STATE_TAG = "PinningState";
    private static final String ETAG_KEY = "ETag";
    private static final String REFRESH_INTERVAL_KEY = "com.lanrilor.certpinning.refresh.interval";
    private static final String REFRESH_INTERVAL_UNIT_KEY = "com.lanrilor.certpinning.refresh.interval.unit";
    private static final String CERT_PINNING_ETAG = "certificate_pinning_etag";
    private static final String CERT_PINNING_FAILED = "certPinningFailed";
    private static final String STRICT_CERT_PINNING = "com.lanrilor.certpinning.strict";
    static final ThreadLocal<Boolean> inProbe = new ThreadLocal<>();

    private final PinningStore repository;
    private final SharedPreferences prefs;
    private final SSLPinningContext context;
    private String etag;
    private boolean pinningActive;

    CertPinningState(SSLPinningContext context) {
        this.context = context;
        this.repository = this.context.getRepository();
        this.prefs = SDKContextManager.getInstance().getPreferences();
    }

    static void setInProbe(boolean probe) {
        inProbe.set(probe);
    }

    public static long getRefreshIntervalMillis() {
        Context appContext = SDKContextManager.getInstance().getContext();
        Bundle appMetaData = AppInfoReader.getAppMetaData(appContext);
        String unitName = appMetaData.getString(REFRESH_INTERVAL_UNIT_KEY, TimeUnit.DAYS.name());
        int time = appMetaData.getInt(REFRESH_INTERVAL_KEY, 1);
        return TimeUnit.valueOf(unitName).toMillis(time);
    }

    static boolean isInProbe() {
        Boolean probing = inProbe.get();
        return probing != null && probing;
    }

    @Nullable
    public HttpRequestUrl getDeviceServiceUri() {
        return context.getDeviceServiceUri();
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public void storeEtag(Map<String, List<String>> headers) {
        try {
            if (headers != null) {
                List<String> etags = headers.get(ETAG_KEY);
                if (etags != null && etags.size() > 0) {
                    Method method = SharedPreferences.class.getMethod(TextShifter.shiftWithTriple("WUYc", '\u00fe', '\u00f0', '\0'));
                    Object result;
                    try {
                        result = method.invoke(prefs);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    ((SharedPreferences.Editor) result).putString(CERT_PINNING_ETAG, etags.get(0)).apply();
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public void setPinningFailed(boolean failed) {
        try {
            AuditLog.debug("CertPinning", "setting cert pinning state to " + failed);
            Method method = SharedPreferences.class.getMethod(TextShifter.shiftWith("xx~\u000b", '\u00da', '\u0002'));
            Object result;
            try {
                result = method.invoke(prefs);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            ((SharedPreferences.Editor) result).putBoolean(CERT_PINNING_FAILED, failed).apply();
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    boolean isStrictMode(Context context) {
        return AppInfoReader.getAppMetaData(context).getBoolean(STRICT_CERT_PINNING, false);
    }

    public boolean persistPins(@NonNull PinnedKeySet pinnedKeySet) {
        repository.clear();
        boolean noFailures = true;
        for (PinnedKeySet.Entry entry : pinnedKeySet.entries) {
            long hostId = repository.insertKey(new HostRecord(entry.host));
            noFailures &= hostId >= 0;
            for (String pin : entry.pins) {
                AuditLog.info(PINNING_STATE_TAG, "persisting ssl pin " + pin);
                long x509Pin = repository.insertCertificate(new CertificateRecord(hostId, pin, null));
                noFailures &= x509Pin >= 0;
            }
        }
        return noFailures;
    }

    public String getStoredEtag() {
        try {
            Method method = SharedPreferences.class
                    .getMethod(TextShifter.shiftWith("TQ_=]ZPTL", '[', '\u0001'), String.class, String.class);
            Object result;
            try {
                result = method.invoke(prefs, CERT_PINNING_ETAG, "");
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            return (String) result;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public void setPinningActive(boolean pinningActive) {
        this.pinningActive = pinningActive;
    }

    public String getEtag() {
        return etag;
    }

    public boolean isPinningFailed() {
        boolean pinningFailed = prefs.getBoolean(CERT_PINNING_FAILED, false);
        AuditLog.debug("CertPinning", "returning cert pinning state equals " + pinningFailed);
        return pinningFailed;
    }

    public boolean isPinningActive() {
        return pinningActive;
    }

    public void reset() {
        try {
            repository.clear();
            etag = "";
            pinningActive = false;
            Method method = SharedPreferences.class.getMethod(TextShifter.shiftWith("\u001a\u001a ,", '\u0099', '\0'));
            Object result;
            try {
                result = method.invoke(prefs);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            ((SharedPreferences.Editor) result).remove(CERT_PINNING_ETAG).remove(CERT_PINNING_FAILED).apply();
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable without wrapping it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
