package com.lanrilor.net

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * What the app-status endpoint says about this app and device: whether the app is still assigned
 * and the device's enrolment state. Built from either answer version.
 */
internal data class AppStatusInfo(val appStatus: AppStatus, val deviceEnrollmentStatus: EnrollmentStatus) {
    constructor(response: AppStatusV2Response) :
            this(response.appStatus ?: AppStatus.Unknown, response.enrollmentStatus ?: EnrollmentStatus.Unknown)

    constructor(response: AppStatusV1Response) :
            this(AppStatus.fromOrdinal(response.appStatus), EnrollmentStatus.fromValue(response.enrollmentStatus))
}

/** The app-status request body. */
@Keep
internal class AppStatusRequest(
        @SerializedName("BundleId") val bundleId: String,
        @SerializedName("AppVersion") val appVersion: String?,
        @SerializedName("GroupId") val groupId: String)

/** Version 1 answer: both states as numbers. */
@Keep
internal class AppStatusV1Response(
        @SerializedName("AppStatus") val appStatus: Int,
        @SerializedName("EnrollmentStatus") val enrollmentStatus: Int)

/** Version 2 answer (content type application/json;version=2): both states by name. */
@Keep
internal class AppStatusV2Response(
        @SerializedName("AppStatus") val appStatus: AppStatus?,
        @SerializedName("EnrollmentStatus") val enrollmentStatus: EnrollmentStatus?)

/** Enrolment states of a device, with the numbers the console uses for them. */
@Keep
internal enum class EnrollmentStatus(val value: Int) {
    Unknown(0), Discovered(1), Registered(2), EnrollmentInProgress(3), Enrolled(4), EnterpriseWipePending(5),
    DeviceWipePending(6), Retired(7), UnEnrolled(8), StandaloneCatalog(9), Blacklisted(10), PendingAgent(11),
    PendingEnrollment(12), UnEnrolledByFeedbackService(13), DeviceNotFound(1000000);

    companion object {
        fun fromValue(value: Int): EnrollmentStatus = values().firstOrNull { it.value == value } ?: Unknown
    }
}
