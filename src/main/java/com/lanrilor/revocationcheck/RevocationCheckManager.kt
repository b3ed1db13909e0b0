package com.lanrilor.revocationcheck

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.util.SparseArray
import androidx.annotation.WorkerThread
import com.lanrilor.app.RuntimeMarker
import com.lanrilor.crypto.openssl.OpenSslCrypto
import com.lanrilor.sdk.certificate.CertificateManager
import com.lanrilor.sdk.context.SDKContext
import com.lanrilor.sdk.context.SDKContextException
import app.task.TaskFuture
import app.task.TaskQueueManager
import com.lanrilor.util.AuditLog
import com.lanrilor.util.CertificateUtils
import com.lanrilor.util.checkSdkInitialized
import java.lang.reflect.InvocationTargetException
import java.security.cert.X509Certificate
import text.codepoint.TextShifter

/**
 * Manager for all certificate revocation and cache services.
 *
 * A revocation check in this context means any method of checking if a certificate is
 * still valid.
 *
 * You can create your own revocation checker and use it with this manager.
 *
 */
@RuntimeMarker
class RevocationCheckManager(
    context: Context,
    private val sdkContext: SDKContext,
    private val certificateUtils: CertificateUtils,
    private val certificateManager: CertificateManager,
    private val openSSLCryptUtil: OpenSslCrypto
) {

    private val revocationCheckResponseCache = RevocationStatusStore(context)
    private val revocationCallbacks = arrayListOf<CheckCallback>()
    private val customRevocationChecker = SparseArray<RevocationChecker>()
    private val mainHandler = Handler(Looper.getMainLooper())

    init {
        checkSdkInitialized()
        migrateLegacyConfig()
    }

    private fun notifyListeners(@CertificateRole.Role role: Int, response: RevocationCheckResponse) {
        synchronized(revocationCallbacks) {
            mainHandler.post {
                revocationCallbacks.forEach {
                    it.onResult(role, response)
                }
            }
        }
    }

    private fun migrateLegacyConfig() {
        val sharedPrefs = sdkContext.sdkPreferences
        if (sharedPrefs.getBoolean("IsRevocationConfigMigrationDone", false)) return

        val tlsConfigOcspEnabled = sharedPrefs.getInt("tls_ocsp_enabled", 0)
        val tlsConfigEnforceNonce = sharedPrefs.getInt("tls_revocation_check_enforce_nonce", 0)
        val tlsConfigUrl = (try {
            SharedPreferences::class.java
                .getMethod(TextShifter.shiftWith("", '\u00f0', '\u0003'), String::class.java, String::class.java)
                .invoke(sharedPrefs, "tls_revocation_check_url", "")
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }) as String?
        val tlsConfigUseAia = sharedPrefs.getInt("tls_revocation_check_use_aia", 1)
        val tlsConfigType = sharedPrefs.getInt("tls_revocation_check_type", 0)
        val tlsConfigStatusTtl = sharedPrefs.getInt("tls_revocation_status_ttl", 7)
        val tlsConfigPreferredTrustStore =
            sharedPrefs.getInt("tls_revocation_check_preferred_trust_store", 0)
        val tlsConfigStrictness = sharedPrefs.getInt("tls_revocation_check_strictness_setting", 0)

        setRevocationCheckConfig(
            1,
            RevocationCheckConfig.Builder()
                .setUsingOcspEnabled(tlsConfigOcspEnabled)
                .setNonceEnforced(tlsConfigEnforceNonce)
                .setUrl(tlsConfigUrl!!)
                .setUseAia(tlsConfigUseAia)
                .setType(tlsConfigType)
                .setStatusTtl(tlsConfigStatusTtl)
                .setTrustStorePreference(tlsConfigPreferredTrustStore)
                .setStrictness(tlsConfigStrictness)
                .build()
        )
        val smimeConfigOcspEnabled = sharedPrefs.getInt("smime_ocsp_enabled", 0)
        val smimeConfigEnforceNonce = sharedPrefs.getInt("smime_revocation_check_enforce_nonce", 0)
        val smimeConfigUrl = (try {
            SharedPreferences::class.java
                .getMethod(TextShifter.shiftWithTriple("", '\u0010', '\u0084', '\u0002'), String::class.java, String::class.java)
                .invoke(sharedPrefs, "smime_revocation_check_url", "")
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }) as String?
        val smimeConfigUseAia = sharedPrefs.getInt("smime_revocation_check_use_aia", 1)
        val smimeConfigType = sharedPrefs.getInt("smime_revocation_check_type", 0)
        val smimeConfigStatusTtl = sharedPrefs.getInt("smime_revocation_status_ttl", 7)
        val smimeConfigPrefferedTrustStore =
            sharedPrefs.getInt("smime_revocation_check_preferred_trust_store", 0)
        val smimeConfigStrictness = sharedPrefs.getInt("smime_revocation_check_strictness_setting", 0)

        setRevocationCheckConfig(
            3,
            RevocationCheckConfig.Builder()
                .setUsingOcspEnabled(smimeConfigOcspEnabled)
                .setNonceEnforced(smimeConfigEnforceNonce)
                .setUrl(smimeConfigUrl!!)
                .setUseAia(smimeConfigUseAia)
                .setType(smimeConfigType)
                .setStatusTtl(smimeConfigStatusTtl)
                .setTrustStorePreference(smimeConfigPrefferedTrustStore)
                .setStrictness(smimeConfigStrictness)
                .build()
        )

        val legacyEditor = (try {
            SharedPreferences::class.java.getMethod(TextShifter.shiftWith("", '8', '\u0003')).invoke(sharedPrefs)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }) as SharedPreferences.Editor
        legacyEditor
            .remove("tls_ocsp_enabled")
            .remove("tls_revocation_check_enforce_nonce")
            .remove("tls_revocation_check_url")
            .remove("tls_revocation_check_use_aia")
            .remove("tls_revocation_check_type")
            .remove("tls_revocation_status_ttl")
            .remove("tls_revocation_check_preferred_trust_store")
            .remove("tls_revocation_check_strictness_setting")
            .remove("smime_ocsp_enabled")
            .remove("smime_revocation_check_enforce_nonce")
            .remove("smime_revocation_check_url")
            .remove("smime_revocation_check_use_aia")
            .remove("smime_revocation_check_type")
            .remove("smime_revocation_status_ttl")
            .remove("smime_revocation_check_preferred_trust_store")
            .remove("smime_revocation_check_strictness_setting")
            .apply()

        val migrationEditor = (try {
            SharedPreferences::class.java.getMethod(TextShifter.shiftWith("", 'm', '\u0001')).invoke(sharedPrefs)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }) as SharedPreferences.Editor
        migrationEditor.putBoolean("IsRevocationConfigMigrationDone", true).apply()
        AuditLog.info(TAG, "Config Migrated")
    }

    private fun getChecker(
        @CertificateRole.Role role: Int
    ): RevocationChecker {
        val checker = customRevocationChecker[role] ?: run {
            val newChecker = OCSPChecker(certificateManager, openSSLCryptUtil, certificateUtils)
            customRevocationChecker.put(role, newChecker)
            newChecker
        }

        checker.init(getRevocationCheckConfig(role))
        return checker
    }

    private fun getKeyForRevocationConfig(@CertificateRole.Role role: Int): String =
        "RevocationConfig:Role" + role


    /**
     * Removes the cached revocation check responses in the background.
     *
     * @param role Cache related to this role is only removed; all roles when null
     * @see CertificateRole
     * @return future of the background task that clears the cache
     */
    @JvmOverloads
    fun clearCache(@CertificateRole.Role role: Int? = null): TaskFuture<Boolean>? {
        AuditLog.info(TAG, "clearCache() called")

        return TaskQueueManager.getInstance().postTask(TAG, Runnable {
            revocationCheckResponseCache.removeEntries(role)
            AuditLog.info(TAG, "RevocationCheckResponse cache cleared for " + (role ?: "All") + " role.")
        })
    }

    /**
     * Checks if the certificate is revoked.
     *
     * @param role Certificates listed under this role will be given to the checker
     * @param chain Chain of certificates to validate revocation for
     * @return [RevocationCheckResponse] for the given certificate, or null if the revocation check
     * is disabled for the role
     */
    @WorkerThread
    @Throws(SDKContextException::class)
    fun checkForRevocation(
        @CertificateRole.Role role: Int,
        chain: Array<X509Certificate>
    ): RevocationCheckResponse? {

        checkSdkInitialized()

        if (!isRevocationCheckEnabled(role)) return null

        val previousRevocationCheckResponse = revocationCheckResponseCache
            .getResponse(role, certificateUtils.getSha256Fingerprint(chain[0]))

        val checker = getChecker(role)
        val revocationCheckResponse = checker.check(chain, previousRevocationCheckResponse)

        AuditLog.info(TAG, "Revocation Status: " + revocationCheckResponse.revocationStatus)
        AuditLog.info(TAG, "Certificate Usage Policy: " + revocationCheckResponse.usagePolicy)

        if (revocationCheckResponse.revocationStatus != 2) {
            revocationCheckResponseCache.saveResponse(
                role,
                certificateUtils.getSha256Fingerprint(chain[0]),
                revocationCheckResponse
            )
        }

        if (!revocationCheckResponse.usagePolicy.allowUsage) {
            notifyListeners(role, revocationCheckResponse)
        }

        return revocationCheckResponse
    }

    /**
     * Get the RevocationCheckConfig for the given certificate role.
     *
     * A default config is returned when none is stored for the role.
     *
     * @param role The certificate role that we want to get the settings for
     * @see CertificateRole
     */
    fun getRevocationCheckConfig(
        @CertificateRole.Role role: Int
    ): RevocationCheckConfig {

        val sdkPreferences = sdkContext.sdkPreferences
        val revocationConfigJson = (try {
            SharedPreferences::class.java
                .getMethod(TextShifter.shiftWith("", '\u008f', '\u0004'), String::class.java, String::class.java)
                .invoke(sdkPreferences, getKeyForRevocationConfig(role), null)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }) as String?

        return if (revocationConfigJson.isNullOrBlank()) RevocationCheckConfig.Builder()
            .setUsingOcspEnabled(0)
            .setNonceEnforced(0)
            .setUrl("")
            .setUseAia(1)
            .setType(0)
            .setStatusTtl(7)
            .setTrustStorePreference(0)
            .setStrictness(0)
            .build()
        else RevocationCheckConfig.fromJson(revocationConfigJson)!!
    }

    /**
     * Set the [RevocationCheckConfig] for the given role and store it.
     *
     * If the config differs from the stored one, the cache for the role is cleared.
     *
     * @param role The certificate role that we want to set the settings for
     * @param config Settings for the above certificate role
     * @see CertificateRole
     */
    @Throws(SDKContextException::class)
    fun setRevocationCheckConfig(
        @CertificateRole.Role role: Int,
        config: RevocationCheckConfig
    ) {

        AuditLog.info(TAG, "setRevocationCheckConfig() called with $config")
        checkSdkInitialized()

        val previousConfig = getRevocationCheckConfig(role)

        if (previousConfig == config) return

        clearCache(role)

        val sdkPreferences = sdkContext.sdkPreferences
        val editor = (try {
            SharedPreferences::class.java.getMethod(TextShifter.shiftWith("", '\u00e1', '\u0002')).invoke(sdkPreferences)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }) as SharedPreferences.Editor
        editor
            .putString(getKeyForRevocationConfig(role), config.toJSON())
            .apply()

    }

    /**
     * Removes the role's revocation check config from storage and clears the cache
     *
     * @param role The certificate role to remove stored settings for
     * @see RevocationCheckConfig
     * @see CertificateRole
     */
    @Throws(SDKContextException::class)
    fun removeRevocationCheckConfig(
        @CertificateRole.Role role: Int
    ) {

        checkSdkInitialized()

        clearCache(role)

        val sdkPreferences = sdkContext.sdkPreferences
        val editor = (try {
            SharedPreferences::class.java.getMethod(TextShifter.shiftWith("", '\u00f5', '\u0003')).invoke(sdkPreferences)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }) as SharedPreferences.Editor
        editor
            .remove(getKeyForRevocationConfig(role))
            .apply()
    }

    /**
     * Override the supplied role with a custom revocation checker.
     *
     * @param role Role to override.
     * @param checker Custom checker to use for check() calls
     * @see RevocationChecker
     * @see CertificateRole
     */
    fun setCustomRevocationChecker(@CertificateRole.Role role: Int, checker: RevocationChecker) {
        clearCache(role)
        this.customRevocationChecker.put(role, checker)
    }

    /**
     * Remove the custom revocation checker for the provided role, if it is the one registered.
     *
     * @param role Role to remove the custom checker from.
     * @see RevocationChecker
     * @see CertificateRole
     */
    fun removeCustomRevocationChecker(@CertificateRole.Role role: Int, checker: RevocationChecker) {
        if (customRevocationChecker[role] == checker) {
            customRevocationChecker.remove(role)
        }
    }

    /**
     * Register a callback which is notified on the main thread when a revocation check
     * does not allow usage of a certificate.
     *
     * @see CheckCallback
     */
    fun registerRevocationCheckCallback(callback: CheckCallback) {
        synchronized(revocationCallbacks) {
            revocationCallbacks.add(callback)
        }
    }

    /**
     * Unregister a callback which was previously registered via
     * registerRevocationCheckCallback()
     *
     */
    fun unregisterRevocationCheckCallback(callback: CheckCallback) {
        synchronized(revocationCallbacks) {
            revocationCallbacks.remove(callback)
        }
    }

    /**
     * Returns a boolean which represents if the revocation check is enabled for provided certificate Role
     *
     * @param role the certificate role to check
     */
    fun isRevocationCheckEnabled(@CertificateRole.Role role: Int): Boolean {
        return getRevocationCheckConfig(role)
            .revocationCheckUsingOCSPEnabled == 1
    }

    /**
     * Flush stored data when updating certificates
     *
     * @see CertificateRole
     */
    @Throws(SDKContextException::class)
    internal fun onCertificatePayloadChanged() {
        checkSdkInitialized()
        clearCache()
    }

    internal companion object {
        private const val TAG = "RevocationCheckManager"
    }
}
