package com.lanrilor.core.compliance

import androidx.annotation.VisibleForTesting

/**
 * Cache of the most recent evaluation results from [ComplianceTask] subclasses
 * and of policy results.
 *
 * Exposes queries by [ComplianceAction] used to generate end-user-facing
 * information about compliance problems.
 */
internal object ComplianceResultStore {

    private const val TAG = "ComplianceResults"

    private val results = HashSet<ComplianceTaskResult>()
    private val policyResults = HashSet<ComplianceTaskResult>()

    /**
     * Find the most recent evaluation result for a particular task by name.
     */
    @Synchronized
    fun findByTaskName(taskName: String): ComplianceTaskResult? {
        // Returns the first match in set iteration order; if several results share a name, which
        // one comes back is not fixed.
        for (result in getAllResults()) {
            if (taskName == result.complianceTaskName) {
                return result
            }
        }

        return null
    }

    /**
     * Find the most recent evaluation results for a particular [ComplianceAction].
     */
    @Synchronized
    fun getResultsForAction(complianceAction: ComplianceAction): List<ComplianceTaskResult> {
        val resultsFound = ArrayList<ComplianceTaskResult>()
        // Only NON_COMPLIANT results count, even if a compliant one carries the same action.
        getAllResults().filterTo(resultsFound) { (it.status == ComplianceStatus.NON_COMPLIANT
                && complianceAction == it.failureAction) }
        return resultsFound
    }

    fun formatUiStrings(vararg complianceAction: ComplianceAction): String {
        val resultsFound = ArrayList<ComplianceTaskResult>()
        for (complianceAction2 in complianceAction) {
            resultsFound.addAll(getResultsForAction(complianceAction2))
        }
        val sb = StringBuffer()
        // Numbering counts only results that have a uiString, so a null uiString leaves no gap:
        // null then "x" gives "1. x\n".
        var number = 0
        for (id in resultsFound) {
            val uid = id.uiString
            if (uid != null) {
                number++
                sb.append("$number. $uid\n")
            }
        }
        return sb.toString()
    }

    fun formatTaskNames(vararg complianceAction: ComplianceAction): String {
        val resultsFound = ArrayList<ComplianceTaskResult>()
        for (complianceAction2 in complianceAction) {
            resultsFound.addAll(getResultsForAction(complianceAction2))
        }
        val sb = StringBuffer()
        for ((index, id) in resultsFound.withIndex()) {
            val uid = id.complianceTaskName
            sb.append("${index + 1}. $uid\n")
        }

        return sb.toString()
    }

    /**
     * Return a copy of all cached ComplianceTaskResults,
     * both from [ComplianceTask] objects and from policy results.
     */
    @Synchronized
    fun getAllResults(): Set<ComplianceTaskResult> {
        // Copy made under the lock so callers can iterate without holding it. Task results go in
        // first and addAll keeps existing elements, so an equal policy result does not replace
        // them.
        val allResults = HashSet(results)
        allResults.addAll(policyResults)
        return allResults
    }

    @Synchronized
    fun addResult(taskResult: ComplianceTaskResult) {
        // HashSet.add leaves an existing equal element in place, so this removal is what lets the
        // new instance win.
        results.remove(taskResult) // replace an equal result already cached
        results.add(taskResult)

        ComplianceLogger.debug(TAG, "Task: ${taskResult.complianceTaskName} " +
                "is compliant: ${taskResult.status == ComplianceStatus.COMPLIANT}")
    }

    /**
     * Sets the list of policy results to the [policyResults] cached result.
     *
     * @param compliancePolicyResultList the list of policy results that need to be cached
     */
    @Synchronized
    fun setPolicyResults(compliancePolicyResultList: List<ComplianceTaskResult>) {
        // The list replaces all previous policy results; equal entries collapse to one.
        policyResults.clear()
        policyResults.addAll(compliancePolicyResultList)

        ComplianceLogger.debug(TAG, "Policy results updated")
    }

    @Synchronized
    fun clearPolicyResults() {
        ComplianceLogger.debug(TAG, "clear results")
        policyResults.clear()
    }

    @VisibleForTesting
    fun clearResults() {
        results.clear()
    }
}
