/*
 * Orders results by their status's status values in ascending natural order.
 */
package com.lanrilor.core.compliance

import java.util.Comparator

internal class StatusComparator : Comparator<ComplianceTaskResult> {

    override fun compare(o: ComplianceTaskResult, o1: ComplianceTaskResult) =
            compareValues(o.status.status, o1.status.status)
}
