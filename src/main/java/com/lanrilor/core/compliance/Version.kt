/*
 * Parses dotted version strings into integer parts and compares them numerically, padding the
 * shorter one with zeros, so "1.2" equals "1.2.0" and "1.10" ranks above "1.9". isVersionCompliant
 * uses this ordering to decide whether a current version passes against a policy version. Its
 * operator names the relation of current to policy that makes the version non-compliant.
 */
package com.lanrilor.core.compliance

import com.lanrilor.core.compliance.policymodel.Operators

class Version @Throws(ComplianceException::class) constructor(private val version: String): Comparable<Version> {

    private val versionArray: ArrayList<Int> = ArrayList()

    /**
     * Parsing stops at the first part that is not an integer and keeps only the parts before it,
     * so "2.3beta.4" gives [2]. A negative part is kept and then ends parsing.
     */
    init {
        val versionNumbers = version.split(".")
        for (item in versionNumbers){
            try {
                versionArray.add(item.toInt())
                if (item.toInt() < 0) break
            } catch (e: NumberFormatException){
                break
            }
        }
    }

    override fun compareTo(other: Version): Int {
        var comparison = 0

        // The padding zeros are added to the arrays in place, so both objects stay lengthened
        // after the call.
        if(versionArray.size > other.versionArray.size){
            val loopCount = versionArray.size - other.versionArray.size
            for (index in 0 until loopCount)
                other.versionArray.add(0)
        } else if (versionArray.size < other.versionArray.size) {
            val loopCount = other.versionArray.size - versionArray.size
            for (index in 0 until loopCount)
                versionArray.add(0)
        }

        var index = 0

        for (item in versionArray){
            comparison = item.compareTo(other.versionArray[index])
            if(comparison != 0){
                return comparison
            }
            index++
        }

        return comparison
    }

    companion object{

        @Throws(ComplianceException::class)
        fun isVersionCompliant(currentVersion: Version, policyVersion: Version, versionOperator: Operators, isUsedByDefaultRestrictions: Boolean):Boolean {
            var isCompliant = true
            // This compares policy to current, so a positive result means the current version is
            // lower. Example: current "1.2" and policy "1.10" give [1,2] and [1,10]; 10 against 2
            // is positive, so LESS_THAN marks the version non-compliant.
            val comparison = policyVersion.compareTo(currentVersion)

            when (versionOperator) {
                Operators.LESS_THAN -> if (comparison > 0) isCompliant = false
                Operators.LESS_THAN_OR_EQUAL_TO -> if (comparison >= 0) isCompliant = false
                // For default restrictions, IS and IS_NOT compare the raw strings, so "1.0" and
                // "1.0.0" count as different there; otherwise they compare as equal.
                Operators.IS -> if (isUsedByDefaultRestrictions && policyVersion.version == currentVersion.version
                    || !isUsedByDefaultRestrictions && comparison == 0) isCompliant = false
                Operators.IS_NOT -> if (isUsedByDefaultRestrictions && policyVersion.version != currentVersion.version
                    || !isUsedByDefaultRestrictions && comparison != 0) isCompliant = false
                Operators.GREATER_THAN_OR_EQUAL_TO -> if (comparison <= 0) isCompliant = false
                Operators.GREATER_THAN -> if (comparison < 0) isCompliant = false
                else -> throw ComplianceException("Unknown operator found")
            }

            ComplianceLogger.debug("ComplianceVersion", "isVersionCompliant currentVersion:${currentVersion.version} policyVersion:${policyVersion.version} operator:$versionOperator isCompliant:$isCompliant")

            return isCompliant
        }
    }
}
