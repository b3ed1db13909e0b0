/*
 * Obtains a certificate per identifier through SCEP enrollment, keeps polling while the server
 * reports it pending, and reports each outcome to registered listeners. fetch reads the stored
 * enrollment data and either enrolls anew or, when a transaction is pending, goes through
 * fetchPendingCertificate. Both paths turn the helper's status into a result in
 * getCertificateFetchResult. fetch then stores and clears on success, reschedules itself through
 * fetchDelayed on pending, and clears otherwise. State is shared per identifier through the helper
 * map and the callable map, alongside the listener set and the persisted SCEPInfoStore.
 */
package com.lanrilor.sdk.certificate

import android.text.TextUtils
import android.util.Base64
import android.util.Log
import androidx.annotation.VisibleForTesting
import androidx.annotation.WorkerThread
import com.lanrilor.app.RuntimeMarker
import com.lanrilor.gateway.enums.ProxySetupType
import com.lanrilor.sdk.certificate.CertificateFetchResult.Status
import com.lanrilor.sdk.certificate.scep.SCEPEnrollmentDataModel
import com.lanrilor.sdk.certificate.scep.SCEPEnrollmentHelper
import com.lanrilor.sdk.certificate.scep.SCEPEnrollmentStatus
import com.lanrilor.sdk.certificate.scep.SCEPError
import com.lanrilor.sdk.certificate.scep.SCEPKeyStore
import com.lanrilor.sdk.certificate.scep.logging.SCEPLoggerRegistry
import com.lanrilor.sdk.certificate.scep.network.SCEPDataRequest
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel
import com.lanrilor.storage.SCEPInfoStore
import com.lanrilor.storage.CertificateDataStore
import app.task.TaskQueueManager
import com.lanrilor.util.AuditLog
import com.lanrilor.util.StringUtils
import com.lanrilor.util.RandomGenerator
import org.json.JSONException
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException
import java.util.Collections
import java.util.concurrent.Callable
import java.util.concurrent.ConcurrentHashMap

/**
 * Every public fetch path ends in notifyResult, so listeners see each result that
 * fetch(identifier) returns.
 */
@RuntimeMarker
class DefaultSCEPCertificateFetcher constructor(
    scepEnrollmentHelperMap: ConcurrentHashMap<String, SCEPEnrollmentHelper>? = null,
    certFetchCallableMap: ConcurrentHashMap<String ,Callable<CertificateFetchResult>>? = null,
    taskQueue: TaskQueueManager? = null
) : SCEPCertificateFetcher, KoinComponent {

    /**
     * Both stores are resolved from Koin during construction, so Koin must already be started when
     * an instance is created.
     */
    private val sdkKeyStoreUtils = get<CertificateDataStore>()
    private val scepInfoStore = get<SCEPInfoStore>()

    /**
     * A set backed by ConcurrentHashMap can be iterated in notifyResult while another thread
     * registers or unregisters a listener, without a ConcurrentModificationException.
     */
    private val certificateFetchStatusListeners = Collections.newSetFromMap(ConcurrentHashMap<CertificateFetchListener, Boolean>())
    /**
     * A null argument falls back to a fresh map or to the shared TaskQueueManager instance.
     */
    private val scepEnrollmentHelperMap = scepEnrollmentHelperMap ?: ConcurrentHashMap<String, SCEPEnrollmentHelper>()
    private val certFetchCallableMap = certFetchCallableMap ?: ConcurrentHashMap()
    private val taskQueue: TaskQueueManager = taskQueue ?: TaskQueueManager.getInstance()

    companion object{
        private val TAG = "SCEPCertificateFetcher"
        private const val TASK_KEY = "FetchCertificate"
    }

    init {
        // Runs on every construction, so each instance registers its own ScepLogAdapter.
        SCEPLoggerRegistry.registerLogger(ScepLogAdapter())
    }

    /**
     * Iterates on the calling thread, which is a worker or queue thread for fetch, so listeners
     * must handle threading themselves.
     */
    private fun notifyResult(result: CertificateFetchResult) {
        for (certificateFetchStatusListener in certificateFetchStatusListeners) {
            certificateFetchStatusListener.onResult(result)
        }
    }

    private fun storeCert(identifier: String, result: CertificateFetchResult) {
        try {
            if (scepInfoStore.isSaveToKeyStoreEnabled(identifier) && result.certificateFetchResponse != null) {
                sdkKeyStoreUtils.storeCertificate(result.certificateFetchResponse)
            }
        } catch (e: Exception) {
            AuditLog.warn(TAG, "Exception while storing certificate", e)
        }

    }

    /**
     * A queued task reruns the whole fetch(identifier). If the result is still pending, that fetch
     * schedules the next task, which forms the polling loop.
     */
    private fun getNewCertFetchCallable(identifier: String): Callable<CertificateFetchResult> = object : Callable<CertificateFetchResult> {
        override fun call(): CertificateFetchResult {
            return fetch(identifier)
        }
    }

    private fun getPendingRetryDataModel(identifier: String): PendingRetryDataModel {
        return PendingRetryDataModel(
            scepInfoStore.getRemainingAttempts(identifier),
            scepInfoStore.getRemainingTimeMillis(identifier)
        )
    }

    /**
     * Builds a new FAILURE result with code -11 on each access.
     */
    private val emptyIdentifierResult: CertificateFetchResult
        get() {
            return CertificateFetchResult(
                CertificateFetchResult.Status.FAILURE,
                null,
                -11,
                null
            )
        }

    /**
     * Produces a new password on every read from 16 random bytes, so each enroll or poll call gets
     * its own keystore password.
     */
    private val randomKeyStorePassword: CharArray
        get() {
            return StringUtils.encode(RandomGenerator.generateRandomBytes(16.toByte())).toCharArray()
        }

    /**
     * Builds a new FAILURE result with code -8 on each access.
     */
    private val scepInstructionUnavailableResult: CertificateFetchResult
        get() {
            return CertificateFetchResult(
                CertificateFetchResult.Status.FAILURE,
                null,
                -8,
                null
            )
        }

    /**
     * Callers pass this to the shared SCEPDataRequest singleton, so requests go direct only when a
     * MAG-type proxy is enabled.
     */
    private val isMagEnabled: Boolean
        get() {
            val sdkContext = get<SDKDataModel>()
            return sdkContext.isProxyEnabled && sdkContext.proxyType == ProxySetupType.MAG
        }

    @WorkerThread
    override fun fetch(identifier: String): CertificateFetchResult {
        // The lookup runs before the emptiness check. An empty identifier with no stored data
        // therefore returns -8, not -11.
        val scepEnrollmentData = scepInfoStore.getSCEPEnrollmentData(identifier)
        var result: CertificateFetchResult

        if (scepEnrollmentData != null) {
            if (!TextUtils.isEmpty(identifier)) {
                // A pending transaction is polled instead of re-enrolled, so the server-side
                // transaction carries on.
                result = if (isSCEPCertificatePending(identifier)) {
                    fetchPendingCertificate(identifier, scepEnrollmentData)
                } else {
                    val client = SCEPDataRequest.getInstance()
                    client.setUseDirectConnection(isMagEnabled)
                    // Reuses a cached helper and stores a new one, so a later poll for this
                    // identifier finds the same helper.
                    val helper = scepEnrollmentHelperMap[identifier] ?: SCEPEnrollmentHelper()
                    scepEnrollmentHelperMap[identifier] = helper
                    helper.enroll(scepEnrollmentData, randomKeyStorePassword)
                    getCertificateFetchResult(identifier, helper)
                }

                // The order matters on success: the certificate is stored before clearing, because
                // clearing deletes the enrollment info that storeCert consults through
                // isSaveToKeyStoreEnabled.
                when (result.status) {
                    Status.SUCCESS -> {
                        storeCert(identifier, result)
                        clearSCEPEnrollmentInfo(identifier)
                    }
                    // Schedules the next attempt after the remaining retry time. A value of zero
                    // or less posts it at once.
                    Status.PENDING ->
                        fetchDelayed(identifier, scepInfoStore.getRemainingTimeMillis(identifier))
                    else ->
                        clearSCEPEnrollmentInfo(identifier)
                }

                // Listeners are notified only after the store and the task queue have been
                // updated.
                notifyResult(result)
            } else {
                result = emptyIdentifierResult
                notifyResult(result)
            }
        } else {
            result = scepInstructionUnavailableResult
            notifyResult(result)
        }
        return result
    }

    /**
     * ## Fetching certificate pending at MDM server.
     *
     * Following conditions have to be met before trying to fetch a pending certificate.
     * - Max attempts to fetch certificate have not been exhausted.
     * - After waiting for a configured time period since last attempt.
     */
    @VisibleForTesting
    internal fun fetchPendingCertificate(
        identifier: String,
        scepEnrollmentData: SCEPEnrollmentDataModel
    ): CertificateFetchResult {
        var result: CertificateFetchResult

        // Once the retry limit is reached, the pending transaction is dropped, so the next fetch
        // finds nothing pending and enrolls afresh.
        if (scepInfoStore.isMaxRetryCountReached(identifier)) {
            AuditLog.debug(
                TAG, "Could not fetch a pending certificate using SCEP. Max retry limit reached \n" +
                    "                     for the same transaction ID. Next fetch will result in a new certificate fetch."
            )

            // clear pending info
            scepInfoStore.deletePendingInfo(identifier)

            // The retry model is read after deletePendingInfo, so its values reflect the store
            // after that deletion.
            result = CertificateFetchResult(
                Status.FAILURE, null, -6,
                getPendingRetryDataModel(identifier)
            )
        } else if (!scepInfoStore.hasRetryTimeoutElapsed(identifier)) {
            // While the interval has not elapsed, no request is sent. PENDING with -7 makes fetch
            // reschedule after the remaining time.
            val pendingRetry = getPendingRetryDataModel(identifier)
            AuditLog.debug(
                TAG, "SCEP certificate fetch: retry interval has not been reached. Time remaining: "
                    + pendingRetry.timeRemainingForNextRetryAttempt + " ms"
            )
            result = CertificateFetchResult(
                Status.PENDING, null, -7,
                pendingRetry
            )

        } else {
            // The stored pending info is passed to poll so that the server can match the earlier
            // transaction.
            val scepPendingInfo = scepInfoStore.getSCEPPendingInfo(identifier)
            // poll MDM server
            val client = SCEPDataRequest.getInstance()
            client.setUseDirectConnection(isMagEnabled)
            // A helper can be absent here, for example when this instance never enrolled this
            // identifier or after clearSCEPEnrollmentInfo removed it.
            var helper: SCEPEnrollmentHelper? = scepEnrollmentHelperMap[identifier]
            if (helper == null) {
                helper = SCEPEnrollmentHelper()
                scepEnrollmentHelperMap[identifier] = helper
            }
            helper.poll(scepEnrollmentData, randomKeyStorePassword, scepPendingInfo)
            result = getCertificateFetchResult(identifier, helper)
        }

        return result
    }

    @VisibleForTesting
    internal fun getCertificateFetchResult(
        identifier: String,
        scepEnrollmentHelper: SCEPEnrollmentHelper
    ): CertificateFetchResult {
        // Stays null if the helper reports no status, which the check after the when turns into
        // FAILURE -4.
        var result: CertificateFetchResult? = null
        val scepEnrollmentStatus = scepEnrollmentHelper.enrollmentStatus
        if (scepEnrollmentStatus != null) {
            when (scepEnrollmentStatus) {
                SCEPEnrollmentStatus.SUCCESS -> {
                    AuditLog.debug(TAG, "SCEP enrollment successful.")
                    try {
                        // Serialization and load both run inside the try, so an exception from
                        // either yields FAILURE -5 instead of propagating.
                        val keyStoreJson = convertToJsonKeyStore(scepEnrollmentHelper.scepKeyStore)
                        val keystore = scepEnrollmentHelper.scepKeyStore.keyStore
                        keystore.load(null, scepEnrollmentHelper.scepKeyStore.password)
                        result = CertificateFetchResult(
                            Status.SUCCESS, keyStoreJson,
                            0, null,
                            CertificateFetchResponse.KeyStoreResponse(
                                identifier,
                                scepEnrollmentHelper.scepKeyStore.keyStore
                            )
                        )
                    } catch (e: Exception) {
                        Log.e(TAG, "Error converting SCEP keystore to JSON : " + e.message, e)
                        result = CertificateFetchResult(
                            Status.FAILURE, null,
                            -5, null
                        )
                    }

                }
                SCEPEnrollmentStatus.FAILURE -> {
                    val scepError = scepEnrollmentHelper.scepError
                    AuditLog.warn(
                        TAG,
                        "SCEP enrollment failed. Error: " + scepError.errorDescription + "  code: " + scepError.errorCode
                    )
                    // A network error during a pending transaction counts as PENDING with code 0,
                    // so fetch keeps the transaction and reschedules instead of clearing it. Any
                    // other failure gives -3.
                    result = if (scepError.errorCode == SCEPError.NETWORK_ERROR.errorCode && isSCEPCertificatePending(
                            identifier
                        )
                    ) {
                        CertificateFetchResult(
                            Status.PENDING,
                            null,
                            0,
                            getPendingRetryDataModel(identifier)
                        )
                    } else {
                        CertificateFetchResult(
                            Status.FAILURE, null,
                            -3, null
                        )
                    }

                }
                SCEPEnrollmentStatus.PENDING -> {
                    AuditLog.debug(TAG, "SCEP enrollment pending.")
                    val scepPendingInfo = scepEnrollmentHelper.scepPendingInfo
                    // When the helper returns no pending info, the previously stored info stays as
                    // it is.
                    if (scepPendingInfo != null) {
                        scepInfoStore.updatePendingInfo(identifier, scepPendingInfo)
                    }
                    result = CertificateFetchResult(
                        Status.PENDING,
                        null,
                        0,
                        getPendingRetryDataModel(identifier)
                    )
                }
            }
        }
        if (result == null) {
            AuditLog.info(TAG, "Invalid SCEP enrollment status.")
            result =
                CertificateFetchResult(Status.FAILURE, null, -4, null)
        }
        return result
    }

    /**
     * Converts a [SCEPKeyStore] to a JSON object holding the Base64-encoded keystore and its password.
     *
     *  - The Base64 encoding used does not add line breaks.
     *
     * @param scepKeyStore A [SCEPKeyStore] object containing the keystore to be serialized.
     * @return A [JSONObject] with Base64-encoded keystore data and its password.
     */
    @VisibleForTesting
    @Throws(
        CertificateException::class,
        NoSuchAlgorithmException::class,
        KeyStoreException::class,
        IOException::class,
        JSONException::class
    )
    internal fun convertToJsonKeyStore(scepKeyStore: SCEPKeyStore): JSONObject {
        // Serialize KeyStore to ByteArrayOutputStream and Base64 encode
        val byteArrayOut = ByteArrayOutputStream()
        // The keystore is written with its own password, so the Base64 blob must be opened with
        // the "Password" value placed alongside it.
        scepKeyStore.keyStore.store(byteArrayOut, scepKeyStore.password)
        // NO_WRAP keeps the Base64 on one line, so the JSON string value contains no newline
        // characters.
        val keyStoreString64 = Base64.encodeToString(byteArrayOut.toByteArray(), Base64.NO_WRAP)
        val jsonObject = JSONObject()
        jsonObject.put("Pkcs12", keyStoreString64)
        jsonObject.put("Password", String(scepKeyStore.password))
        return jsonObject
    }

    override fun setMaxRetryCount(maxRetryCount: Int) {
        // Sets a value on SCEPInfoStore's companion, so it applies to every identifier and every
        // fetcher instance.
        SCEPInfoStore.maxRetryCount = maxRetryCount
    }

    override fun registerFetchListener(certificateFetchStatusListener: CertificateFetchListener) {
        // Adding a listener twice has no effect, because the backing set holds each listener once.
        certificateFetchStatusListeners.add(certificateFetchStatusListener)
    }

    @VisibleForTesting
    internal fun fetchDelayed(identifier: String, delay: Long) {
        // Any earlier task for this identifier is cancelled before being replaced. This keeps one
        // tracked task per identifier, which pausePolling and clearSCEPEnrollmentInfo rely on.
        val fetchTask = certFetchCallableMap[identifier]
        if (fetchTask != null) {
            taskQueue.cancelTask(TASK_KEY, fetchTask)
        }

        val fetchCallable = getNewCertFetchCallable(identifier)
        certFetchCallableMap[identifier] = fetchCallable
        // For example, triggerPolling passes 0, so the task is posted immediately instead of
        // delayed.
        if (delay > 0) taskQueue.postDelayedTask(
            TASK_KEY,
            fetchCallable,
            delay
        ) else taskQueue.postTask(TASK_KEY, fetchCallable)
    }

    override fun triggerPolling() {
        // Immediate polling still goes through fetchPendingCertificate's interval check. An
        // identifier whose interval has not elapsed gets PENDING -7 and is rescheduled after its
        // remaining time.
        for (identifier in scepInfoStore.getSCEPPendingList()) {
            fetchDelayed(identifier, 0)
        }
    }

    override fun setRetryIntervalSeconds(retryIntervalSeconds: Int) {
        // The value is stored as seconds, widened to Long.
        SCEPInfoStore.retryTimeoutSeconds = retryIntervalSeconds.toLong()
    }

    override fun unregisterFetchListener(certificateFetchStatusListener: CertificateFetchListener) {
        // Removing a listener that was never registered has no effect.
        certificateFetchStatusListeners.remove(certificateFetchStatusListener)
    }

    override fun isSCEPCertificatePending(alias: String): Boolean {
        return scepInfoStore.isSCEPCertificatePending(alias)
    }

    /**
     * Removes SCEP enrollment related data for an identifier and cancels its scheduled fetch.
     *
     * @param identifier Identifier for which data is to be cleaned up.
     */
    @VisibleForTesting
    internal fun clearSCEPEnrollmentInfo(identifier: String) {
        // Clears the in-memory helper, the persisted enrollment info and the scheduled task, so a
        // later fetch starts with no cached state.
        scepEnrollmentHelperMap.remove(identifier)
        scepInfoStore.deleteSCEPEnrollmentInfo(identifier)
        // The task is cancelled before its map entry is removed. Without this, the queued callable
        // could still run fetch after the cleanup.
        val fetchTask = certFetchCallableMap[identifier]
        if (fetchTask != null) {
            taskQueue.cancelTask(TASK_KEY, fetchTask)
        }
        certFetchCallableMap.remove(identifier)
    }

    override fun isSCEPCertificatePending(): Boolean {
        return scepInfoStore.isSCEPCertificatePending()
    }

    /**
     * Tasks are cancelled but their entries stay in the map. fetchDelayed and
     * clearSCEPEnrollmentInfo still find them, and triggerPolling can post new tasks later.
     */
    override fun pausePolling(): Boolean {
        var paused = false
        if (certFetchCallableMap.size > 0) {
            val values = certFetchCallableMap.elements()
            for (task in values) {
                // cancelTask is placed first so that it runs for every task even after paused is
                // already true. The result is true if at least one cancellation succeeded.
                paused = taskQueue.cancelTask(TASK_KEY, task) || paused
            }
        }
        return paused
    }

    @WorkerThread
    override fun fetch(): CertificateFetchResult {
        return CertificateFetchResult(Status.FAILURE,null,-3,null)
    }
}
