package com.lanrilor.core.compliance

import com.lanrilor.sdk.shareddevice.ClearReasonCode

/**
 * The outcome of one compliance task or policy: its status, the message shown for it, the task
 * or policy name, the action a failure takes and, for wipes, the reason code.
 */
class ComplianceTaskResult @JvmOverloads constructor(
    val status: ComplianceStatus,
    failureMessage: String?,
    taskName: String,
    complianceActionEnum: ComplianceAction?,
    wipeReasonCodeEnum: ClearReasonCode? = null
) {
    val uiString: String? = failureMessage
    val complianceTaskName: String = taskName
    val failureAction: ComplianceAction? = complianceActionEnum
    val wipeReasonCode: ClearReasonCode? = wipeReasonCodeEnum

    /** The fifth value is the detail of the result instead of a wipe reason. */
    var detailMessage: String? = null
        private set

    constructor(status: ComplianceStatus, failureMessage: String?, taskName: String,
                complianceActionEnum: ComplianceAction?, detailMessage: String?) :
            this(status, failureMessage, taskName, complianceActionEnum, null as ClearReasonCode?) {
        this.detailMessage = detailMessage
    }

    override fun toString(): String {
        return "ComplianceTaskResult(task: $complianceTaskName, status: $status, action: $failureAction)"
    }
}
