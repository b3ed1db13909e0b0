package com.lanrilor.certpinning.service;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import app.task.ThrottleTask;

import com.lanrilor.certpinning.CertPinningState;
import com.lanrilor.certpinning.SSLPinningContext;
import com.lanrilor.certpinning.repository.DbPinStore;
import com.lanrilor.util.AuditLog;
import com.lanrilor.util.ByteArrayUtils;

import app.service.locator.ServiceLocator;

import java.util.List;

/**
 * Service component that provides capabilities for remote certificate key pinning.
 * The main entry points for this service are {@link #fetchIfChanged(String)}, {@link #fetchFromAd()} and {@link #fetchFromDs()}.
 * <p>
 * The basic algorithm has three types of http get requests:
 * <ul>
 *     <li>Auto-discovery request: check if pinning is enabled and get pinned keys for the server being contacted</li>
 *     <li>Device service get pinning info request: a get request directly to the DS</li>
 *     <li>Trust service get pinning information request</li>
 * </ul>
 * <p>
 * Caching is implicitly accomplished using an etag value contained in the
 * {@link com.lanrilor.certpinning.CertPinningState} instance passed in.
 * </p>
 */

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class SSLPinningTrustService {

    private static final String TAG = "SSLPinningTrustService";

    private final Context context;
    private final SSLPinningContext pinningContext;
    private final CertPinningState pinningSettings;

    /**
     * Named pool allowing up to 10 threads.
     */
    private final ThrottleTask.NamedThreadPool trustLog = new ThrottleTask.NamedThreadPool("TrustService", 10);

    /**
     * Constructs a new SSLPinningTrustService with the specified context
     *
     * @param context     The application context
     * @param pinningSettings The loaded SSLPinningState
     */
    public SSLPinningTrustService(Context context, CertPinningState pinningSettings) {
        this.context = context;
        // The context must also implement SSLPinningContext, or construction throws
        // ClassCastException.
        this.pinningContext = (SSLPinningContext) context;
        this.pinningSettings = pinningSettings;
    }


    /**
     * Create a chain for fetching pinning info: auto discovery first, then the DS trust service uri lookup,
     * then the trust service. The trust service handler has no next handler, so it ends the chain.
     */
    @NonNull
    private PinningHandler createAdHandler() {
        // Order matters: AD sets pinningActive, which the DS uri and trust service handlers use
        // when their own requests fail.
        return new ADPinnedPublicKeyHandler(new DSUriHandler(new TrustServiceHandler(null)));
    }

    @NonNull
    private List<String> lookupPinnedNames(String host) {
        // Located on each call, so DbPinStore must be registered with the ServiceLocator before
        // any fetch.
        DbPinStore db = ServiceLocator.get(DbPinStore.class);
        return db.getNames(host);
    }

    @NonNull
    private PinningHandler createDsHandler() {
        return new DSPinnedPublicKeyHandler(context, pinningContext.getAppHmac());
    }

    /**
     * Checks whether the given host is the device service host.
     *
     * @param host host name
     * @return true if matches else false
     */
    protected boolean matchesHost(String host) {
        // The null check keeps getHost from running without a uri. The match ignores case, and a
        // null host throws.
        return pinningSettings.getDeviceServiceUri() != null
                && host.equalsIgnoreCase(pinningSettings.getDeviceServiceUri().getHost());
    }

    /**
     * Entry point into fetching keys: from auto-discovery if the host is the device service host,
     * else from the Device Service.
     */
    public void fetchIfChanged(String host) {
        if (matchesHost(host)) {
            fetchFromAd();
        } else {
            fetchFromDs();
        }
    }

    /**
     * Attempt to fetch keys from AD.
     * The expected initial call to this method is {@link #fetchIfChanged(String)}.
     */
    public boolean fetchFromAd() {
        boolean result = createAdHandler()
                .handle(pinningSettings);
        AuditLog.debug(TAG, "fetching from AD pinning result = " + result);
        return result;
    }

    /**
     * There are two possible ways to receive pinned keys from the Device Service.
     * 1. Device Service
     * 2. Trust Service - Our legacy solution for fetching keys from the Device Service.
     * Logic to determine which service should be used.
     * <p>
     * 0. Without a device service uri or app hmac nothing is fetched.
     * 1. Check if we have any pinned names in our Keystore.
     * 2. If we do, then we will use the Device Service to fetch all the pinned names.
     * 3. If we don't, then we need to use TS for fetching our first pin, then we can use DS.
     */
    public boolean fetchFromDs() {
        boolean result;

        // Without a device service uri or a usable app hmac, nothing is fetched and the result is
        // false.
        if (pinningSettings.getDeviceServiceUri() == null || ByteArrayUtils.isNullOrZero(pinningContext.getAppHmac())) {
            result = false;
        } else {
            // Look up pinned names using host from Device Service.
            List<String> names = lookupPinnedNames(pinningSettings.getDeviceServiceUri().getHost());
            // No pins are stored yet for the device service host, so the first pin comes through
            // the AD chain.
            if (names.isEmpty()) {
                result = fetchFromAd();
            } else {
                // The DS handler signs its request with the app hmac checked above.
                result = createDsHandler().handle(pinningSettings);
            }
        }
        AuditLog.debug(TAG, "fetching from DS pinning result = " + result);
        return result;
    }

}
