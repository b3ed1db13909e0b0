/*
 * Fetches compliance settings, applies them through ComplianceManager and keeps the last received
 * payload in the SDK preferences, replaying that stored copy when a fetch fails or its payload is
 * rejected. A HandlerScheduler drives periodic fetches: scheduleComplianceSettingsFetch either
 * runs at once or starts the timer, and each tick calls fetchComplianceSettingsAndExecute. The
 * fetch callback stamps the fetch time and then does one of three things: it applies and stores a
 * new payload, clears everything on an empty one, or falls back to
 * executeRestrictionsAndCompliance. The IDLE state gates most of this work, and in that state the
 * unsecured copy is read instead of the regular one.
 */
package com.lanrilor.core.compliance

import android.content.SharedPreferences
import android.text.TextUtils
import com.lanrilor.app.RuntimeMarker
import com.lanrilor.core.compliance.task.CompromisedProtectionTask
import com.lanrilor.core.compliance.task.EnrollmentStatusTask
import com.lanrilor.core.compliance.task.OfflineAccessTask
import com.lanrilor.login.scheduler.HandlerScheduler
import com.lanrilor.sdk.configuration.ComplianceSettingsMessage
import com.lanrilor.sdk.context.SDKContext
import com.lanrilor.util.AuditLog
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import text.codepoint.TextShifter
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

private const val TAG = "AWComplianceHelper"
private const val COMPLIANCE_SETTINGS = "complianceSettings"
private const val COMPLIANCE_SETTINGS_UNSECURED = "complianceSettings_Unsecured"
private const val COMPLIANCE_SETTINGS_FETCH_TIME_KEY = "compliance_settings_fetch_time"

@RuntimeMarker
class AWComplianceHelper: KoinComponent, HandlerScheduler.TickListener {

    /**
     * Resolved from Koin on every access, as is storage below, so neither value is cached by this
     * class.
     */
    private val sdkContext: SDKContext
        get() = get<SDKContext>()

    private val storage: SharedPreferences
        get() = sdkContext.preferences


    /**
     * 43,200,000 ms is 12 hours; a compliance report is forced once more time than this has passed
     * since the stored report time.
     */
    private val COMPLIANCE_FORCE_REPORT_TIME_IN_MS = 43_200_000
    private val scheduler = HandlerScheduler(this)

    private fun isForceReportRequired(): Boolean {
        // A missing key reads as 0, so with no recorded report time the difference exceeds 12
        // hours and a forced report is required.
        val lastReportTime = storage.getLong("compliance_report_time", 0L)
        return (System.currentTimeMillis() - lastReportTime > COMPLIANCE_FORCE_REPORT_TIME_IN_MS)
    }

     @JvmOverloads
     fun fetchComplianceSettingsAndExecute(callback: ((isSuccess : Boolean) -> Unit)? = null)
     {
         /**
          * Restarts the scheduler when a compliance settings fetch is already scheduled.
          */

         if (scheduler.isScheduled){
             scheduler.restart(true);
         }
         /**
          * No action is taken while the SDK is in the Idle state.
          */
         if (sdkContext.state == SDKContext.State.IDLE) {
             // Returning here skips the callback, so a caller waiting on it is not notified while
             // the SDK is IDLE.
             return
         }

         AuditLog.info(TAG, "Fetch compliance settings initiated")
         val complianceSettings: ComplianceSettingsMessage.Fetcher = get<ComplianceSettingsMessage.Fetcher>()
         complianceSettings.fetch(true) { payload, success ->
             AuditLog.info(TAG, "fetch compliance settings completed")
             // Looks up a no-argument SharedPreferences method by a name built at runtime, invokes
             // it on storage and casts the result to an Editor. An exception thrown inside the
             // call is rethrown unwrapped. The same pattern repeats for each write below.
             val fetchTimeEditMethod: Method = SharedPreferences::class.java.getMethod(TextShifter.shiftWithTriple("  &2", '\u00cf', '\u00e8', '\u0003'))
             val fetchTimeEditor = (try {
                 fetchTimeEditMethod.invoke(storage)
             } catch (e: InvocationTargetException) {
                 throw e.cause!!
             }) as SharedPreferences.Editor
             // The time is stamped whether or not the fetch succeeded, so
             // scheduleComplianceSettingsFetch measures from the last attempt.
             fetchTimeEditor.putLong(COMPLIANCE_SETTINGS_FETCH_TIME_KEY,System.currentTimeMillis()).apply();
             if(payload != null && success && sdkContext.state != SDKContext.State.IDLE){
                 // Restrictions run before the payload is inspected, so they apply on both the
                 // empty and the non-empty branch.
                 executeRestrictions();
                // In case we receive empty values, compliance must be cleared
                 if (payload == "") {
                     AuditLog.error(TAG, "Compliance payload is empty")
                     ComplianceManager.clearCompliance()
                     val editMethod: Method = SharedPreferences::class.java.getMethod(TextShifter.shiftWith("\" \$.", 'a', '\u0003'))
                     val editor = (try {
                         editMethod.invoke(storage)
                     } catch (e: InvocationTargetException) {
                         throw e.cause!!
                     }) as SharedPreferences.Editor
                     // Both the regular and the unsecured copy are removed, so a later
                     // executeRestrictionsAndCompliance finds nothing and clears compliance again.
                     editor.remove(COMPLIANCE_SETTINGS).apply()
                     val uneditMethod: Method = SharedPreferences::class.java.getMethod(TextShifter.shiftWithTriple("\u001f\u001f%1", '\u00aa', '\u000e', '\u0003'))
                     val uneditor = (try {
                         uneditMethod.invoke(storage)
                     } catch (e: InvocationTargetException) {
                         throw e.cause!!
                     }) as SharedPreferences.Editor
                     uneditor.remove(COMPLIANCE_SETTINGS_UNSECURED).apply()
                 } else {
                     try {
                         // The payload is stored only after it is applied without a
                         // ComplianceException. A rejected payload therefore never replaces the
                         // stored one, and the catch branch reapplies that stored payload. Here
                         // the report is always forced.
                         ComplianceManager.executeCompliancePoliciesAndReport(payload, true)
                         val editMethod: Method = SharedPreferences::class.java.getMethod(TextShifter.shiftWith("mms\u007f", '\b', '\u0004'))
                         val editor = (try {
                             editMethod.invoke(storage)
                         } catch (e: InvocationTargetException) {
                             throw e.cause!!
                         }) as SharedPreferences.Editor
                         editor.putString(COMPLIANCE_SETTINGS,payload).apply()
                         val uneditMethod: Method = SharedPreferences::class.java.getMethod(TextShifter.shiftWith("nnt\u0001", '\u0082', '\u0002'))
                         val uneditor = (try {
                             uneditMethod.invoke(storage)
                         } catch (e: InvocationTargetException) {
                             throw e.cause!!
                         }) as SharedPreferences.Editor
                         // The unsecured copy mirrors the regular one;
                         // executeRestrictionsAndCompliance reads it when the SDK is IDLE.
                         uneditor.putString(COMPLIANCE_SETTINGS_UNSECURED,payload).apply()
                     } catch (ce: ComplianceException) {
                         AuditLog.warn(TAG, "Bad compliance policy received", ce)
                         executeRestrictionsAndCompliance()
                     }
                 }
             } else{
                 // Covers a failed fetch, a null payload or a switch to IDLE during the fetch; the
                 // stored settings are applied instead.
                 executeRestrictionsAndCompliance()
             }
            // The callback gets the fetch's own success flag, not whether the policies were
            // applied.
            callback?.invoke(success);
         }

     }

    /**
     *  Sets the scheduler to fetch compliance settings for the given interval.
     *
     */

    fun scheduleComplianceSettingsFetch(timeIntervalInMs: Long): Boolean {
         var wasSettingsFetchDone = false
         AuditLog.info(TAG, "Scheduling compliance settings fetch for interval: $timeIntervalInMs")
        // Math.abs makes a stored time ahead of the clock count by its distance too. Example: with
        // an interval of 3,600,000 and a last fetch two hours ago, 7,200,000 > 3,600,000, so the
        // fetch runs now. With no stored time the difference is the whole current time, so a fetch
        // always runs. The key literal matches COMPLIANCE_SETTINGS_FETCH_TIME_KEY.
        val shouldFetchSettings = Math.abs(System.currentTimeMillis() - storage.getLong("compliance_settings_fetch_time", 0)) > timeIntervalInMs
        if (shouldFetchSettings) {
            scheduler.runNow(timeIntervalInMs)
            wasSettingsFetchDone = true
        } else {
            scheduler.start(timeIntervalInMs);
        }
        // True means runNow was requested, not that a fetch completed.
        return wasSettingsFetchDone
    }

     override fun onTick() {
         // Scheduled fetches pass no callback.
         fetchComplianceSettingsAndExecute();
     }

    fun executeRestrictions(){
        /**
         * Restrictions are not executed in the IDLE state.
         */
        if (sdkContext.state == SDKContext.State.IDLE) {
            return
        }

        AuditLog.debug(TAG, "Executing restrictions")

         // The offline-access and compromised tasks run only when AWRestrictionPolicies returns a
         // policy of that kind. The EnrollmentStatusTask runs on every call that gets past the
         // IDLE check.
         val offlineAccessTask = (AWRestrictionPolicies.getOfflineAccessPolicy())
        if (offlineAccessTask != null) {
            ComplianceManager.executeTask(OfflineAccessTask.getInstance(offlineAccessTask))
        }

         val compromisedProtectionTask = (AWRestrictionPolicies.getCompromisedPolicy())
         if (compromisedProtectionTask != null) {
            ComplianceManager.executeTask(CompromisedProtectionTask(compromisedProtectionTask))
        }
         ComplianceManager.executeTask(EnrollmentStatusTask())
    }

    fun executeRestrictionsAndCompliance(){
        val storageKey = if (sdkContext.state == SDKContext.State.IDLE) COMPLIANCE_SETTINGS_UNSECURED else COMPLIANCE_SETTINGS
        // Reads the stored JSON through a SharedPreferences method looked up by a name built at
        // runtime, taking two String arguments with an empty default, so a missing key yields an
        // empty string.
        val getStringMethod: Method = SharedPreferences::class.java.getMethod(TextShifter.shiftWith(")(8\u0018:9171", '@', '\u0002'), String::class.java, String::class.java)
        val settingsJson = (try {
            getStringMethod.invoke(storage, storageKey, "")
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }) as String?
        if (!TextUtils.isEmpty(settingsJson)) {
            // The report is forced only when more than 12 hours have passed since the stored
            // report time.
            ComplianceManager.executeCompliancePoliciesAndReport(settingsJson!!, isForceReportRequired())
        } else {
            // With nothing stored, compliance is cleared rather than left in its last state.
            ComplianceManager.clearCompliance()
        }
        // Runs after compliance either way, but it returns at once when the SDK is IDLE, so in
        // that state only the stored policies are applied.
        executeRestrictions()
    }
}
