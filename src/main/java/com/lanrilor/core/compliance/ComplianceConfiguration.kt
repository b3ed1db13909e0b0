package com.lanrilor.core.compliance

import android.util.Log

/**
 * Compliance configuration for the compliance manager: the minimum logging level and the feature flags.
 */
class ComplianceConfiguration private constructor(
    /** The used minimum logging level. Refer to the [Log.VERBOSE] family */
    internal val minLogLevel: Int,
    featureFlags: Map<String, Boolean>
) {
    private val featureFlags: Map<String, Boolean>
    internal fun getFeatureFlag(feature: String): Boolean {
        // A flag that was never set reads as disabled.
        return featureFlags.get(feature) ?: false
    }

    /**
     * The compliance manager configuration used to configure the manager.
     * Defaults to a minimum logging level of [Log.INFO] and no feature flags set.
     */
    class Builder {
        private var minLogLevel: Int = Log.INFO
        private val featureFlags: MutableMap<String, Boolean> = LinkedHashMap<String, Boolean>()
        /**
         * Not range-checked. It is compared with the Log priorities, so a value above Log.ERROR
         * silences all output.
         */
        fun setMinLogLevel(minLevel: Int): Builder {
            this.minLogLevel = minLevel
            return this
        }

        fun setFeatureFlag(feature: String, enabled: Boolean): Builder {
            // Setting the same feature again overwrites the earlier value.
            this.featureFlags[feature] = enabled
            return this
        }

        /** Refer to [ComplianceConfiguration]  */
        fun build(): ComplianceConfiguration {
            return ComplianceConfiguration(
                minLogLevel, featureFlags
            )
        }
    }

    /**
     * Runs after the property declarations above, so featureFlags is assigned before
     * getFeatureFlag can be called.
     */
    init {
        this.featureFlags = featureFlags
    }
}
