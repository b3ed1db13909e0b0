/*
 * Checks the device's enrollment record with the server and turns a missing or unenrolled record
 * into a full wipe, or an unassigned app into an app-data wipe. executeTask first returns success
 * when there is no saved device uid, no server url or no network, so nothing is fetched in those
 * cases. It then fetches two status objects and logs and reports when their enrollment names
 * differ. It checks the fetched device status before the app status, so WIPE takes precedence over
 * WIPE_APP_DATA.
 */
package com.lanrilor.core.compliance.task

import android.text.TextUtils
import com.lanrilor.core.LanriLorDevice
import com.lanrilor.core.R
import com.lanrilor.core.compliance.ComplianceAction
import com.lanrilor.core.compliance.ComplianceStatus
import com.lanrilor.core.compliance.ComplianceTask
import com.lanrilor.core.compliance.ComplianceTaskResult
import com.lanrilor.net.AppStatus
import com.lanrilor.net.EnrollmentStatus
import com.lanrilor.net.MDMStatusV1Message
import com.lanrilor.sdk.configuration.AppStatusHelper
import com.lanrilor.sdk.configuration.DeviceStatusFetcher
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModelImpl
import com.lanrilor.sdk.shareddevice.ClearReasonCode
import com.lanrilor.storage.PreferenceErrorListener
import com.lanrilor.util.AuditLog
import com.lanrilor.util.NetworkUtility
import com.lanrilor.util.PreferenceErrorReporter

class EnrollmentStatusTask : ComplianceTask() {

    companion object {
        const val TAG3 = "EnrollmentStatusTask"
    }

    override val taskName: String
        get() = TAG3

    override fun executeTask(): ComplianceTaskResult {
        val serverConfig = SDKDataModelImpl(context)
        val serverUrl = serverConfig.getServerUrl()
        if (TextUtils.isEmpty(LanriLorDevice.getSavedDeviceUid(context)) || TextUtils.isEmpty(serverUrl)
                || !NetworkUtility.isNetworkConnected(context))
            return provideSuccessResult()

        val appStatusResponse = DeviceStatusFetcher.fetchDeviceStatus("", serverUrl, context)
        val appStatusInfo = AppStatusHelper.fetchAppStatus(context)
        // The two statuses come from different enum types, so they are compared by name as
        // strings. When both lookups give null, the names match and nothing is reported. One null
        // and one value counts as a mismatch.
        val appStatusResponseName = appStatusResponse?.enrollmentStatus?.name
        val appStatusInfoName =  appStatusInfo?.deviceEnrollmentStatus?.name
        if (appStatusResponseName != appStatusInfoName) {
            val issue = "Different Response DeviceStatus Response: $appStatusResponse and AppStatusResponse: $appStatusInfo Server url: $serverUrl"
            AuditLog.warn(TAG3, issue)
            PreferenceErrorReporter.reportErrors(context, PreferenceErrorListener.PreferenceErrorCode.APP_STATUS_ENDPOINT, issue)
        }
        val enrollmentStatus = appStatusResponse?.enrollmentStatus

        // Only UnEnrolled or DeviceNotFound from the fetched response leads to WIPE, and
        // shouldSkipWipe returning true still prevents it. A null response gives a null status,
        // which falls through to the app check.
        if ((enrollmentStatus == MDMStatusV1Message.Response.EnrollmentStatus.UnEnrolled ||
                enrollmentStatus == MDMStatusV1Message.Response.EnrollmentStatus.DeviceNotFound) &&
                !DeviceStatusFetcher.shouldSkipWipe("", serverUrl, context)) {
            AuditLog.warn(TAG3, "Device record state: " + enrollmentStatus + ". Server url: " + serverUrl + " Action: Wipe")
            PreferenceErrorReporter.reportCriticalErrors(context, PreferenceErrorListener.PreferenceErrorCode.APP_STATUS_ENDPOINT,"Device record state: " + enrollmentStatus + ". Server url: " + serverUrl)
            return ComplianceTaskResult(ComplianceStatus.NON_COMPLIANT, null, taskName, ComplianceAction.WIPE, ClearReasonCode.APP_STATUS_ENDPOINT)
        }
        // This needs a non-null appStatusInfo and isAppStatusEnabled. AppNotSupported alone is
        // enough, while Unknown counts only together with DeviceNotFound; for example, Unknown on
        // an enrolled device passes.
        if (appStatusInfo != null && AppStatusHelper.isAppStatusEnabled() && (appStatusInfo.appStatus == AppStatus.AppNotSupported ||
                        (appStatusInfo.appStatus == AppStatus.Unknown && appStatusInfo.deviceEnrollmentStatus == EnrollmentStatus.DeviceNotFound))) {
            AuditLog.warn(TAG3, "This app is no longer assigned to your device")
            PreferenceErrorReporter.reportCriticalErrors(context, PreferenceErrorListener.PreferenceErrorCode.APP_STATUS_ENDPOINT, "App Status: " + appStatusInfo.appStatus + ". Server url: " + serverUrl)
            return ComplianceTaskResult(ComplianceStatus.NON_COMPLIANT, context.getString(R.string.awsdk_app_not_supported), taskName, ComplianceAction.WIPE_APP_DATA, ClearReasonCode.APP_NOT_SUPPORTED)
        }

        return provideSuccessResult()
    }
}
