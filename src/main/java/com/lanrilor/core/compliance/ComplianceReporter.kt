/*
 * Keeps the last known status of each compliance policy in shared preferences, with values encoded
 * and decoded through the storage config, and sends a report when new results differ from it, when
 * a report is forced, or when earlier failed samples are still on file. Each payload holds the
 * current ApplicationStatus followed by every pending sample read back from the report files.
 * Sending runs on a background coroutine; the follow-up runs on the main thread and either clears
 * the files or stores the current sample as history. A network listener and reportAndClearStorage
 * retry pending samples, and getOrCreate keeps one instance per process.
 */
package com.lanrilor.core.compliance

import android.annotation.SuppressLint
import android.content.SharedPreferences
import com.lanrilor.core.compliance.policymodel.ActionType
import com.lanrilor.core.compliance.policymodel.ApplicationStatus
import com.lanrilor.core.compliance.policymodel.PolicyStatus
import com.lanrilor.core.compliance.policymodel.ReportSamples
import com.lanrilor.core.compliance.policymodel.SampleType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.EnumJsonAdapter
import com.squareup.moshi.adapters.Rfc3339DateJsonAdapter
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Stores compliance policy results and reports them through the configured [Reporter].
 */
internal class ComplianceReporter private constructor(val config: ComplianceStorage) :
    NetworkUtility.NetworkStateListener {
    /**
     * Holds the samples whose send failed; hasPendingReport() decides whether later calls resend
     * them.
     */
    private val reportFileUtils = ComplianceReportFiles()

    /**
     * Holds the encrypted status of each policy, keyed by policy name
     */
    private val sharedPreferences: SharedPreferences = config.getPreferences()

    /**
     * The fallbacks turn unknown ActionType or ComplianceStatus names into UNKNOWN instead of
     * failing the whole parse, which matters when reading samples written earlier.
     */
    private val reportMoshi = Moshi.Builder()
        .add(Date::class.java, Rfc3339DateJsonAdapter())
        .add(ActionType::class.java, EnumJsonAdapter.create(ActionType::class.java).withUnknownFallback(ActionType.UNKNOWN))
        .add(ComplianceStatus::class.java, EnumJsonAdapter.create(ComplianceStatus::class.java).withUnknownFallback(ComplianceStatus.UNKNOWN))
        .build()
    private val reportAdapter: JsonAdapter<ApplicationStatus> = reportMoshi.adapter(ApplicationStatus::class.java)
    private val policyAdapter: JsonAdapter<PolicyStatus> = reportMoshi.adapter(PolicyStatus::class.java)
    private val reportSampleAdapter: JsonAdapter<ReportSamples> = reportMoshi.adapter(ReportSamples::class.java)


    /**
     * Registration happens once per constructed instance, and getOrCreate builds at most one.
     */
    init{
        NetworkUtility.registerListener(this)
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var instance: ComplianceReporter? = null
        /**
         * Gets the singleton instance of this class
         * If the instance has not been created, will create it with the given config.
         */
        fun getOrCreate(config: ComplianceStorage): ComplianceReporter {
            // The outer check skips locking once the instance exists; the inner check stops two
            // racing threads from both constructing. A config passed after creation is ignored.
            if (instance == null) {
                synchronized(ComplianceReporter::class) {
                    if (instance == null) {
                        instance = ComplianceReporter(config)
                    }
                }
            }
            return instance!!
        }
    }

    private fun getCurrentPolicyStatusList(): List<PolicyStatus> {
        val policyStatusList = mutableListOf<PolicyStatus>()
        synchronized(sharedPreferences) {
            // Every stored value is cast to String and decoded through config; a value that cannot
            // be decoded is logged and skipped, so the list may hold fewer entries than
            // preferences.
            sharedPreferences.all.entries
                .forEach { entry ->
                    val encryptedData = config.getStringValue(entry.value as String)
                    if (encryptedData != null)
                        policyAdapter.fromJson(encryptedData)?.let { policyObject ->
                            policyStatusList.add(policyObject)
                        }
                    else
                        ComplianceLogger.error("ComplianceReporter", "Unable to decrypt policies from shared prefs.")
                }
        }
        return policyStatusList
    }

    internal fun reportBadPayload() {
        if (config.hasData()) {
            ComplianceLogger.error("ComplianceReporter", "report bad payload")
            // appStatus is passed as null below, so a failed send here never writes a history
            // sample, though the payload still carries any pending samples.
            val payload = getPayloadData(ApplicationStatus(
                    "Unable to parse compliance payload"
                )
            )
            sendReport(false, payload, null, null)
        }
    }

    /**
     * Stores the latest policy statuses and reports them when they changed, when forced or when reports are pending
     */
    @Synchronized
    internal fun updateComplianceResults(policyResultList: List<CompliancePolicyResult>, forceReport: Boolean) {
        // Without data in config, results are neither stored nor reported.
        if (config.hasData()) {
            val policyStatusList = mutableListOf<PolicyStatus>()

            // Set when any incoming policy is new, unreadable or different; a stored policy
            // missing from the new list does not set it by itself.
            var hasReportChanged = false
            for (policyResult in policyResultList) {
                val policy = PolicyStatus.getPolicyStatusFromResult(policyResult)
                policyStatusList.add(policy)
                if (sharedPreferences.contains(policy.policy_name)) {
                    // The empty default never applies, because contains() was checked just above.
                    val encryptedData = sharedPreferences.getString(policy.policy_name, "")!!
                    val preferenceStoredPayload = config.getStringValue(encryptedData)

                    // A value that decodes to null or empty counts as a change, so it gets
                    // rewritten.
                    if (preferenceStoredPayload.isNullOrEmpty())
                        hasReportChanged = true
                    else {
                        // A parse failure is logged and treated as a change rather than ending the
                        // update.
                        val preferenceStoredPolicyObject = try {
                            policyAdapter.fromJson(preferenceStoredPayload)
                        } catch (error: Exception) {
                            ComplianceLogger.error("ComplianceReporter", "Error decrypting from stored payload", error)
                            ComplianceLogger.debug("ComplianceReporter", "Stored payload: $preferenceStoredPayload")
                            null
                        }

                        // Relies on PolicyStatus equality, so any differing field makes the policy
                        // count as changed.
                        if (preferenceStoredPolicyObject != null && preferenceStoredPolicyObject == policy) {
                            // Do nothing, policy has not changed
                        } else {
                            hasReportChanged = true
                        }
                    }
                } else {
                    hasReportChanged = true
                }
            }

            if (hasReportChanged) {
                synchronized(sharedPreferences) {
                    // Clearing first drops policies absent from the new list before each current
                    // one is stored again; apply() writes asynchronously.
                    sharedPreferences.edit().clear().apply()
                    for (policy in policyStatusList) {
                        sharedPreferences.edit().putString(policy.policy_name, config.getOptionalStringValue(policyAdapter.toJson(policy))).apply()
                    }
                }
            }

            ComplianceLogger.info("ComplianceReporter", "Has report changed: $hasReportChanged. Is report forced: $forceReport. Any reports pending: ${reportFileUtils.hasPendingReport()}")
            // Only new or forced results are persisted on failure. Example: unchanged, not forced,
            // one pending file gives reportComplianceResult(false, ...), so a failed retry adds no
            // duplicate sample and the existing file stays.
            if (hasReportChanged || forceReport || reportFileUtils.hasPendingReport()) {
                reportComplianceResult(hasReportChanged || forceReport, policyStatusList, null)
            }
        }
    }

    private fun writeResultsToFile(appStatus: ApplicationStatus) {
        // Mutates the passed object, which is only called after its payload has already been
        // built.
        appStatus.compliance_sample_type = SampleType.HISTORY
        val serializedJSON = reportAdapter.toJson(appStatus)
        // A blank serialization or encoding result writes nothing and is only logged.
        val valueToStore = if (serializedJSON.isNullOrBlank()) null else config.getOptionalStringValue(serializedJSON)
        if (valueToStore.isNullOrBlank()) {
            ComplianceLogger.error("ComplianceReporter", "Failed to write to a file")
        } else {
            reportFileUtils.writeReport(valueToStore)
        }
    }

    /**
     * Executes a compliance report. Also stores the sample to file if the report fails to be sent.
     */
    private fun reportComplianceResult(shouldPersistOnFailure: Boolean, policyStatusList: List<PolicyStatus>, callback: (() -> Unit)?) {

        // An empty list sends nothing but still invokes the callback synchronously.
        if (config.hasData() && policyStatusList.isNotEmpty()) {
            val appStatus = ApplicationStatus(policyStatusList)
            val payload = getPayloadData(appStatus)
            ComplianceLogger.debug("ComplianceReporter", "reportComplianceResult payload is $payload")
            sendReport(shouldPersistOnFailure, payload, appStatus, callback)
        } else {
            ComplianceLogger.error("ComplianceReporter", "Reporting not allowed or no policy in the list")
            callback?.invoke()
        }
    }

    /** Sends the report on a background thread */
    private fun sendReport(shouldPersistOnFailure: Boolean, payload: String, appStatus: ApplicationStatus?, callback: (() -> Unit)?) {

        // Each send gets its own scope, so it is not cancelled with any caller.
        CoroutineScope(Dispatchers.Default).launch {
            //Background thread
            val isReportingSuccessful = config.reportPayload(payload)
            ComplianceLogger.info("ComplianceReporter", "result reported ? $isReportingSuccessful")

            //Resume on the main thread
            withContext(Dispatchers.Main) {
                // Success clears every report file, which is consistent because getPayloadData
                // folded all of them into this payload.
                if (isReportingSuccessful) {
                    // Delete all temporary report files
                    reportFileUtils.clearReports()
                } else {
                    // Save the sample to file
                    if (appStatus != null && shouldPersistOnFailure) {
                        writeResultsToFile(appStatus)
                    }
                }

                ComplianceLogger.debug("ComplianceReporter", "Calling back the caller after report send")
                // The callback runs on the main thread whether or not the send succeeded.
                callback?.invoke()
            }
        }
    }

    /**
     * This is used to send the report and cleanup the application data in compliance storage
     */
    internal fun reportAndClearStorage(callback: () -> Unit) {
        // Pending samples are sent once more with the stored statuses, and nothing is persisted on
        // failure; storage is cleared in the callback even if that send fails.
        if (reportFileUtils.hasPendingReport() && config.hasData()) {
            val policyStatusList = getCurrentPolicyStatusList()
            reportComplianceResult(false, policyStatusList) {
                synchronized(sharedPreferences) {
                    // commit() writes synchronously, so the data is gone before callback runs.
                    sharedPreferences.edit().clear().commit()
                    reportFileUtils.clearReports()
                }
                callback()
            }
        } else {
            // With nothing pending or no data, storage is cleared at once.
            sharedPreferences.edit().clear().commit()
            reportFileUtils.clearReports()
            callback()
        }
    }

    /**
     * The current status comes first. Example: two pending lines where one fails to decode give a
     * payload with two records, the current one plus one history sample.
     */
    private fun getPayloadData(appStatus: ApplicationStatus): String {
        val records: MutableList<ApplicationStatus> = mutableListOf(appStatus)
        val pending = reportFileUtils.readReportLines()
        pending.forEach { content ->
            val reportJSON = config.getStringValue(content)
            if (reportJSON.isNullOrBlank()) {
                ComplianceLogger.debug("ComplianceReporter", "Unable to decrypt $content")
            } else {
                reportAdapter.fromJson(reportJSON)?.let { reportObject ->
                    records.add(reportObject)
                }
            }
        }

        return reportSampleAdapter.toJson(ReportSamples(sdk_samples = records))
    }

    /**
     * Implementation of NetworkUtility.NetworkStateListener interface.
     * Called whenever the network state changes
     * @param isNetworkConnected True if a network connection is available. Otherwise, false
     */
    override fun onNetworkStateChanged(isNetworkConnected: Boolean) {
        // Resends only the statuses already stored, with no persistence on failure, so the pending
        // files are kept unchanged until a send succeeds.
        if (isNetworkConnected && reportFileUtils.hasPendingReport() && config.hasData()) {
            reportComplianceResult(false, getCurrentPolicyStatusList(), null)
        }
    }
}
